/*
 * Parses a string into a Long in radix 10 or a given radix. Empty, malformed or out-of-range text
 * returns null, and only a radix outside 2 to 36 throws.
 */
package unnamed;

abstract class StringNumbersKt {

  public static Long toLongOrNull(final String $this$toLongOrNull) {
    java.util.Objects.requireNonNull($this$toLongOrNull, "<this>");
    return StringNumbersKt.toLongOrNullWithRadix($this$toLongOrNull, 10);
  }

  public static final Long toLongOrNullWithRadix(final String $this$toLong, final int radix) {
    java.util.Objects.requireNonNull($this$toLong, "<this>");
    if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
      throw new IllegalArgumentException("radix " + radix + " was not in valid range");
    }
    final int length = $this$toLong.length();
    if (length == 0) return null;

    int start = 0;
    final boolean negative;
    final long limit;
    final char firstChar = $this$toLong.charAt(0);
    // Only characters below '0', such as a sign, take this branch, and a lone sign returns null.
    if ((firstChar - '0') < 0) {
      if (length == 1) return null;
      start = 1;
      if (firstChar == '-') {
        negative = true;
        limit = Long.MIN_VALUE;
      } else if (firstChar == '+') {
        negative = false;
        limit = -Long.MAX_VALUE;
      } else return null;
    } else {
      negative = false;
      limit = -Long.MAX_VALUE;
    }

    // This is a sentinel: the first time result drops below it, it is replaced by limit / radix,
    // which is the real overflow bound.
    long limitForMaxRadix = -256204778801521550L;

    long result = 0;
    for (int i = start; i < length; i++) {
      final int digit = Character.digit($this$toLong.charAt(i), radix);
      if (digit < 0) return null;
      if (result < limitForMaxRadix) {
        if (limitForMaxRadix == -256204778801521550L) {
          limitForMaxRadix = limit / radix;
          if (result < limitForMaxRadix) return null;
        } else return null;
      }

      // Digits are subtracted so that the negative range can reach Long.MIN_VALUE. For "12",
      // result goes 0, -1, -12, and the method returns 12.
      result *= radix;
      if (result < limit + digit) return null;
      result -= digit;
    }

    return negative ? result : -result;
  }
}
