/*
 * Static, mutable resource ids; TAG_KEY_RES_ID is the view-tag key GroupTagHolder uses.
 */
package unnamed;

public abstract class ResourceIds7 {
   public static int DRAWABLE_RES_ID = 2131231803;
   public static int TAG_KEY_RES_ID = 2131231939;
}
