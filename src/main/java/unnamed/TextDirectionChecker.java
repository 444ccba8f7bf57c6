package unnamed;

/**
 * Determines the direction in which a set of characters should be displayed.
 */
public interface TextDirectionChecker {
  /**
   * Examines length characters of str beginning at start.
   */
  boolean isRtl(CharSequence str, int start, int length);
}
