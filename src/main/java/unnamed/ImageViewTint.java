/*
 * Static facade for reading and setting an ImageView's image tint list and tint mode. Each public
 * method forwards to the nested ImageTintImpl, which calls the view's own tint accessors.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.ImageView;

public abstract class ImageViewTint {
  public static ColorStateList getImageTintList(ImageView view) {
    return

        ImageTintImpl.getImageTintList(view);
  }

  public static PorterDuff.Mode getImageTintMode(ImageView view) {
    return

        ImageTintImpl.getImageTintMode(view);
  }

  public static void setImageTintList(ImageView view, ColorStateList tintList) {

    ImageTintImpl.setImageTintList(view, tintList);
  }

  public static void setImageTintMode(ImageView view, PorterDuff.Mode mode) {

    ImageTintImpl.setImageTintMode(view, mode);
  }

  /**
   * Only this nested class touches the ImageView tint methods; callers go through the outer static
   * methods.
   */
  abstract static class ImageTintImpl {
    static ColorStateList getImageTintList(ImageView view) {
      return view.getImageTintList();
    }

    static PorterDuff.Mode getImageTintMode(ImageView view) {
      return view.getImageTintMode();
    }

    static void setImageTintList(ImageView view, ColorStateList tintList) {
      // A null tintList clears the image tint on the view.
      view.setImageTintList(tintList);
    }

    static void setImageTintMode(ImageView view, PorterDuff.Mode mode) {
      view.setImageTintMode(mode);
    }
  }
}
