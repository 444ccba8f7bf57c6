/*
 * Builds a context themed by a view's materialThemeOverlay attribute and layers any android:theme
 * or app theme attribute on top of it.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public abstract class ContextThemeHelper {
   private static final int[] THEME_ATTRS = new int[]{android.R.attr.theme, R.attr.theme};
   private static final int[] STYLE_ATTRS = new int[]{R.attr.materialThemeOverlay};

   /**
    * Reads both theme attributes from attrs and prefers android:theme, falling back to the app
    * theme; 0 means neither is set.
    */
   private static int resolveThemeOverlayId(Context context, AttributeSet attrs) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, THEME_ATTRS);
      int theme = typedArray.getResourceId(0, 0);
      int themeOverlay = typedArray.getResourceId(1, 0);
      typedArray.recycle();
      return theme != 0 ? theme : themeOverlay;
   }

   /**
    * Resolves materialThemeOverlay from attrs, then from the default style attribute and resource;
    * returns 0 when none of them defines it.
    */
   private static int resolveStyleId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      TypedArray styleList = context.obtainStyledAttributes(attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
      int styleId = styleList.getResourceId(0, 0);
      styleList.recycle();
      return styleId;
   }

   public static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      int styleId = resolveStyleId(context, attrs, defStyleAttr, defStyleRes);
      // Skips wrapping when the context is already a wrapper with this same overlay, so repeated
      // calls do not stack wrappers.
      boolean alreadyThemedContext = context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == styleId;
      if (styleId != 0 && !alreadyThemedContext) {
         Context themedContext = new ContextThemeWrapper(context, styleId);
         int themeId = resolveThemeOverlayId(context, attrs);
         if (themeId != 0) {
            // Applies the theme with force set to true, so its values override those from the
            // overlay.
            themedContext.getTheme().applyStyle(themeId, true);
         }

         return themedContext;
      } else {
         return context;
      }
   }
}
