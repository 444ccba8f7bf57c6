/*
 * Moves a FrameLayout inside a CoordinatorLayout up by a snackbar's visible height while the
 * snackbar shows, and puts it back when the snackbar goes away.
 */
package com.pelbefen.view.fab;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

/**
 * Keeps the content frame with the floating action button above a snackbar while one shows.
 */
public class FrameLayoutButtonBehaviour extends CoordinatorLayout.Behavior<FrameLayout> {

    public FrameLayoutButtonBehaviour(Context context) {
        super();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FrameLayout child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FrameLayout child, View dependency) {
        // The frame moves up by the height less the snackbar's own offset, never down. For
        // example, a 48px snackbar at offset 0 gives -48, while at offset 48, still sliding in, it
        // gives 0.
        child.setTranslationY(Math.min(0, dependency.getTranslationY() - dependency.getHeight()));
        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, FrameLayout child, View dependency) {
        // Without this reset the frame would stay lifted after the snackbar is dismissed.
        child.setTranslationY(0);
    }
}
