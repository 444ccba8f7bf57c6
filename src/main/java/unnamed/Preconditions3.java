/*
 * Static argument checks that either return the value or throw NullPointerException or
 * IllegalArgumentException.
 */
package unnamed;

import android.text.TextUtils;

/**
 * Simple static methods to be called at the start of your own methods to verify
 * correct arguments.
 */
public abstract class Preconditions3 {

  /**
   * String.valueOf turns a null message into the text "null" instead of failing.
   */
  public static Object checkNotNull(Object reference, Object errorMessage) {
    if (reference == null) {
      throw new NullPointerException(String.valueOf(errorMessage));
    }
    return reference;
  }

  public static void checkArgument(boolean expression, Object errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(String.valueOf(errorMessage));
    }
  }

  /**
   * The message is formatted only when the check fails.
   */
  public static void checkArgumentFormat(boolean expression, String format, Object... formatArgs) {
    if (!expression) {
      throw new IllegalArgumentException(String.format(format, formatArgs));
    }
  }

  public static String checkNotEmpty(String string, Object errorMessage) {
    checkNotNull(string, errorMessage);
    checkArgument(!TextUtils.isEmpty(string), errorMessage);
    return string;
  }


  /**
   * Null passes through unchanged, while a non-null empty string still throws.
   */
  public static String checkNotEmptyIfPresent(String string, Object errorMessage) {
    return (string != null) ? checkNotEmpty(string, errorMessage) : string;
  }

  /**
   * Calling getClass on null throws a NullPointerException with no message.
   */
  public static Object requireNonNull(Object reference) {
    reference.getClass();
    return reference;
  }
}
