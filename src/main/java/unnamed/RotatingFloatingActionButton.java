package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;

import com.pelbefen.view.fab.FloatingActionButton;

public class RotatingFloatingActionButton extends FloatingActionButton {
    public AnimatorSet hideAnimator;
    private RotatingDrawable rotatingDrawable;
    public AnimatorSet showAnimator;

    public RotatingFloatingActionButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RotatingFloatingActionButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.showAnimator = new AnimatorSet().setDuration(300);
        this.hideAnimator = new AnimatorSet().setDuration(300);
    }

    private Drawable wrapWithRotation(Drawable drawable) {
        RotatingDrawable rotatingDrawable = new RotatingDrawable(drawable);
        this.rotatingDrawable = rotatingDrawable;
        OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
        // "rotation" is resolved to RotatingDrawable.setRotation by the animator
        Animator rotateBack = ObjectAnimator.ofFloat(rotatingDrawable, "rotation", 135.0f, 0.0f);
        Animator rotateForward = ObjectAnimator.ofFloat(this.rotatingDrawable, "rotation", 0.0f, 135.0f);
        rotateBack.setInterpolator(overshootInterpolator);
        rotateForward.setInterpolator(overshootInterpolator);
        this.showAnimator.play(rotateForward);
        this.hideAnimator.play(rotateBack);
        return this.rotatingDrawable;
    }

    public RotatingDrawable getRotatingDrawable() {
        return this.rotatingDrawable;
    }

    public void setDrawableRotation(boolean rotated) {
        RotatingDrawable rotatingDrawable = this.rotatingDrawable;
        if (rotatingDrawable != null) {
            rotatingDrawable.setRotation(rotated ? 135.0f : 0.0f);
        }
    }

    @Override // com.pelbefen.view.fab.FloatingActionButton
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(wrapWithRotation(drawable));
    }

    private static class RotatingDrawable extends LayerDrawable {
        private float rotation;

        public void setRotation(float rotation) {
            this.rotation = rotation;
            invalidateSelf();
        }

        @Override // android.graphics.drawable.LayerDrawable, android.graphics.drawable.Drawable
        public void draw(Canvas canvas) {
            canvas.save();
            canvas.rotate(this.rotation, getBounds().centerX(), getBounds().centerY());
            super.draw(canvas);
            canvas.restore();
        }

        public RotatingDrawable(Drawable drawable) {
            super(new Drawable[]{drawable});
        }
    }
}
