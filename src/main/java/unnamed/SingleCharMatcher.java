/*
 * Matches exactly one character, and describes itself as a CharMatcher.is call with that character
 * written as a four-digit hex Unicode escape.
 */
package unnamed;

final class SingleCharMatcher extends BaseHelper {

  private final char matchChar;

  SingleCharMatcher(char matchChar) {
    this.matchChar = matchChar;
  }

  @Override
  public final boolean matches(char c) {
    return c == matchChar;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder().append("CharMatcher.is('");
    int value = matchChar;
    // the character is written as an escape with four hex digits
    char[] escaped = {'\\', 'u', '\0', '\0', '\0', '\0'};
    for (int i = 0; i < 4; i++) {
      escaped[5 - i] = "0123456789ABCDEF".charAt(value & 0xf);
      value >>= 4;
    }
    return builder.append(String.copyValueOf(escaped)).append("')").toString();
  }
}
