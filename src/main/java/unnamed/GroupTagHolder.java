/*
 * Attaches a holder to a view group as a tag under a fixed resource key.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class GroupTagHolder {

   public static GroupTagHolder fromGroup(ViewGroup viewGroup) {
      viewGroup.getTag(ResourceIds7.TAG_KEY_RES_ID);
      return null;
   }

   static void attachToGroup(ViewGroup viewGroup, GroupTagHolder holder) {
      // The keyed setTag form is used, so the view's plain tag is left untouched.
      viewGroup.setTag(ResourceIds7.TAG_KEY_RES_ID, holder);
   }
}
