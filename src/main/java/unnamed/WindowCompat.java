package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.view.WindowInsetsControllerCompat;

public abstract class WindowCompat {
    abstract static class Api30Impl {
        static void setDecorFitsSystemWindows(Window window, boolean decorFits) {
            window.setDecorFitsSystemWindows(decorFits);
        }
    }

    public static WindowInsetsControllerCompat create(Window window, View view) {
        return new WindowInsetsControllerCompat(window, view);
    }

    public static void setDecorFitsSystemWindows(Window window, boolean decorFits) {
        if (Build.VERSION.SDK_INT >= 30) {
            Api30Impl.setDecorFitsSystemWindows(window, decorFits);
        } else {
            final int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(decorFits ? (flags & ~layoutFlags) : (flags | layoutFlags));
        }
    }
}
