/*
 * Returns the object itself if it is a CharSequence, otherwise its toString; null throws.
 */
package unnamed;

public abstract class CharSequenceUtils {
   static final CharSequence toCharSequence(Object obj, String message) {
      obj.getClass();
      return obj instanceof CharSequence ? (CharSequence) obj : obj.toString();
   }
}
