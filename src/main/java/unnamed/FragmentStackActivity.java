/*
 * Base activity that stacks fragments into full-screen, left or right containers and builds a
 * breadcrumb title from a title stack. showFragment hides whatever is in the target container,
 * adds the new fragment there and records the transaction on the back stack under the side name,
 * so popBackStackTo can later unwind back to and including that side. updateTitle trims the title
 * stack to a depth, pushes the new title and, when subclasses enable it, joins the parts with " >
 * ". A receiver registered in onCreate and unregistered in onDestroy reapplies the screen-capture
 * policy when the package-prefixed action arrives, and onResume reapplies it too.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentStackActivity extends BaseActivity implements HostCallback, FragmentHost {
    /**
     * Titles from the root down. onCreate creates it, and pushTitle creates it again if it is
     * still null.
     */
    private List titleStack;
    /**
     * Set on each show from containerIdFor(Fragment), which returns -1 unless overridden. -1 means
     * no index, and decrementStackIndex never goes below it.
     */
    protected int currentIndex;
    private BroadcastReceiver screenCaptureReceiver;

    /**
     * Appends title after a " > " separator, skipping null or empty titles, and skips the
     * separator while joined is still empty; e.g. "A" plus "B" gives "A > B", and "" plus "B"
     * gives "B".
     */
    private String joinTitle(String joined, String title) {
        if (title != null && !title.isEmpty()) {
            if (!joined.isEmpty()) {
                joined = joined.concat(" > ");
            }
            return joined.concat(title);
        }
        return joined;
    }

    private void popBackStackTo(String name) {
        try {
            // The inclusive pop removes the entry named name and everything above it. An
            // IllegalStateException, such as one raised once state is saved, is logged as a
            // warning instead of propagating.
            getSupportFragmentManager().popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
            Logger.logWarning(getClass().getName(), "Problem when popping back stack: " + e.getMessage());
        }
    }

    private void registerScreenCaptureReceiver() {
        this.screenCaptureReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                FragmentStackActivity.this.onScreenCaptureAction(context, intent);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        // The action is the package name, ".", and the fixed string, so only that prefixed action
        // reaches onScreenCaptureAction.
        intentFilter.addAction(prefixedAction(getBaseContext(), "com.pelbefen.ENABLE_SCREEN_CAPTURE"));
        // API 33 added the export flags for receivers registered at runtime. This receiver is
        // registered as exported there, so broadcasts from other apps can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.screenCaptureReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(this.screenCaptureReceiver, intentFilter);
        }
    }

    /**
     * Trims the stack to depth entries, then appends title, so title lands at index depth; e.g.
     * [A, B, C] with depth 1 becomes [A] and then [A, title]. If depth is at or above the size,
     * nothing is removed.
     */
    private void pushTitle(String title, int depth) {
        if (this.titleStack == null) {
            this.titleStack = new ArrayList();
        }
        for (int size = this.titleStack.size() - depth; size > 0; size--) {
            List list = this.titleStack;
            list.remove(list.size() - 1);
        }
        this.titleStack.add(title);
    }

    private void showFragment(Fragment fragment, String tag, String side) {
        // currentIndex is taken from the fragment overload, not from side.
        this.currentIndex = containerIdFor(fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int containerId = containerIdFor(side);
        // If the lookup throws IllegalStateException, only a warning is logged, and the new
        // fragment is still added without hiding anything.
        try {
            Fragment shownFragment = getSupportFragmentManager().findFragmentById(containerId);
            if (shownFragment != null) {
                transaction.hide(shownFragment);
            }
        } catch (IllegalStateException e) {
            Logger.logWarning(getClass().getName(), "Fragment wasn't added yet: " + e);
        }
        // The transaction adds rather than replaces, so the previous fragment stays alive but
        // hidden, and popping this entry shows it again.
        transaction.add(containerId, fragment, tag);
        transaction.show(fragment);
        // The entry is named after side, which is the name popBackStackTo matches, for example
        // "RightSide" in popRightSide.
        transaction.addToBackStack(side);
        transaction.commit();
        // The options menu is rebuilt to match the newly shown fragment.
        invalidateOptionsMenu();
    }

    /**
     * Maps "LeftSide" and "RightSide" to their containers. Any other name, "FullScreen" included,
     * falls back to the full-screen container. side must be non-null, because compareTo is called
     * on it.
     */
    private int containerIdFor(String side) {
        int i = ViewIds.fullScreenContainer;
        if (side.compareTo("LeftSide") == 0) {
            return ViewIds.leftSideContainer;
        }
        if (side.compareTo("RightSide") == 0) {
            return ViewIds.rightSideContainer;
        }
        return i;
    }

    /**
     * e.g. package "a.b" with action "X" gives "a.b.X".
     */
    public static String prefixedAction(Context context, String action) {
        return context.getPackageName() + "." + action;
    }

    /**
     * When this is false, updateTitle sets the given title as is and leaves the stack untouched.
     */
    protected abstract boolean isTitleStackEnabled();

    protected void onScreenCaptureAction(Context context, Intent intent) {
        // getAction() is dereferenced, so it must be non-null. A matching action reapplies the
        // policy to this activity.
        if (intent.getAction().compareTo(prefixedAction(context, "com.pelbefen.ENABLE_SCREEN_CAPTURE")) == 0) {
            DateFormats.applyScreenCapturePolicy(this);
        }
    }

    protected void popRightSide() {
        popBackStackTo("RightSide");
    }

    @Override
    public void updateTitle(String title, int depth) {
        if (isTitleStackEnabled()) {
            pushTitle(title, depth);
            // Reset before joining, because the passed title is already the last stack entry and
            // would otherwise be counted twice.
            title = "";
            for (String part : (List<String>) this.titleStack) {
                title = joinTitle(title, part);
            }
        }
        setTitle(title);
    }

    @Override
    public int getFragmentId(Fragment fragment) {
        return 0;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Each creation starts with an empty title stack and no current index before the receiver
        // is registered.
        this.titleStack = new ArrayList();
        this.currentIndex = -1;
        registerScreenCaptureReceiver();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, which leaves the field non-null here.
        unregisterReceiver(this.screenCaptureReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The policy is reapplied on every resume as well as when the broadcast arrives.
        DateFormats.applyScreenCapturePolicy(this);
    }

    protected void showFullScreen(Fragment fragment, String tag) {
        showFragment(fragment, tag, "FullScreen");
    }

    protected void showLeftSide(Fragment fragment, String tag) {
        showFragment(fragment, tag, "LeftSide");
    }

    protected void showRightSide(Fragment fragment, String tag) {
        showFragment(fragment, tag, "RightSide");
    }

    /**
     * Returns -1 for any fragment unless overridden; showFragment stores the result in
     * currentIndex.
     */
    public int containerIdFor(Fragment fragment) {
        return -1;
    }

    /**
     * Steps currentIndex down by one, stopping at -1.
     */
    public void decrementStackIndex() {
        int i = this.currentIndex;
        if (i > -1) {
            this.currentIndex = i - 1;
        }
    }
}
