package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Holds only static methods that forward resource lookups to the loaders.
 */
public abstract class ResourceUtils {

    public static ColorStateList getColorStateList(Context context, int id) {
        return ColorStateListLoader.getColorStateList(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return androidx.appcompat.widget.C.g().i(context, id);
    }
}
