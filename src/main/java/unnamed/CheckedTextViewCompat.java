/*
 * Static helpers for a CheckedTextView's check-mark drawable, tint list and tint mode. Each call
 * goes through a nested holder class straight to the view's own method, with no checks or fallback
 * added, so a null view fails inside that call.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CheckedTextView;

public abstract class CheckedTextViewCompat {
    public static Drawable getCheckMarkDrawable(CheckedTextView view) {
        return DrawableApi.getDrawable(view);
    }

    public static void setCheckMarkTint(CheckedTextView view, ColorStateList tint) {
        TintApi.setTintList(view, tint);
    }

    public static void setCheckMarkTintMode(CheckedTextView view, PorterDuff.Mode tintMode) {
        TintApi.setTintMode(view, tintMode);
    }

    private static abstract class DrawableApi {
        static Drawable getDrawable(CheckedTextView view) {
            return view.getCheckMarkDrawable();
        }
    }

    private static abstract class TintApi {
        static void setTintList(CheckedTextView view, ColorStateList tint) {
            view.setCheckMarkTintList(tint);
        }

        static void setTintMode(CheckedTextView view, PorterDuff.Mode mode) {
            view.setCheckMarkTintMode(mode);
        }
    }
}
