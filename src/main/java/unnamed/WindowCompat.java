package unnamed;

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
        Api30Impl.setDecorFitsSystemWindows(window, decorFits);
    }
}
