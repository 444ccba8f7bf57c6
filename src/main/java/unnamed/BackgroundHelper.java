package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class BackgroundHelper {
    public static void applyBackgroundShadow(View view, ShapeBackground background) {
        if (background.hasShadow()) {
            background.setParentElevation(ViewTools.getParentElevation(view));
        }
    }

    static ShapeBehavior createBehavior(int type) {
        if (type != 0) {
            return type != 1 ? createDefaultBehavior() : new AlternateShapeBehavior();
        }
        return new DefaultShapeBehavior();
    }

    static ShapeBehavior createDefaultBehavior() {
        return new DefaultShapeBehavior();
    }

    static ShapeHelper createHelper() {
        return new ShapeHelper();
    }

    public static void refreshBackgroundElevation(View view) {
        Drawable background = view.getBackground();
        if (background instanceof ShapeBackground) {
            applyBackgroundShadow(view, (ShapeBackground) background);
        }
    }

    public static void setBackgroundElevation(View view, float elevation) {
        Drawable background = view.getBackground();
        if (background instanceof ShapeBackground) {
            ((ShapeBackground) background).setElevation(elevation);
        }
    }
}
