package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public abstract class ContextThemeHelper {
   private static final int[] THEME_ATTRS = new int[]{android.R.attr.theme, AttrIds.themeOverlay};
   private static final int[] STYLE_ATTRS = new int[]{AttrIds.overlayStyle};

   private static int resolveThemeOverlayId(Context context, AttributeSet attrs) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, THEME_ATTRS);
      int theme = typedArray.getResourceId(0, 0);
      int themeOverlay = typedArray.getResourceId(1, 0);
      typedArray.recycle();
      return theme != 0 ? theme : themeOverlay;
   }

   private static int resolveStyleId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      TypedArray styleList = context.obtainStyledAttributes(attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
      int styleId = styleList.getResourceId(0, 0);
      styleList.recycle();
      return styleId;
   }

   public static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      int styleId = resolveStyleId(context, attrs, defStyleAttr, defStyleRes);
      boolean alreadyThemedContext = context instanceof ThemedContextWrapper && ((ThemedContextWrapper)context).getThemeResId() == styleId;
      if (styleId != 0 && !alreadyThemedContext) {
         Context themedContext = new ThemedContextWrapper(context, styleId);
         int themeId = resolveThemeOverlayId(context, attrs);
         if (themeId != 0) {
            themedContext.getTheme().applyStyle(themeId, true);
         }

         return themedContext;
      } else {
         return context;
      }
   }
}
