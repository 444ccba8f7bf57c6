/*
 * Clamping helpers for ints and longs, plus builders for Kotlin descending progressions and
 * half-open ranges; the static methods share no state.
 */
package unnamed;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

abstract class RangeUtils extends BaseMarker {
   /**
    * Lower clamp, so maxInt(3, 5) returns 5 and maxInt(7, 5) returns 7.
    */
   public static int maxInt(int value, int minimum) {
      return value < minimum ? minimum : value;
   }

   public static int minInt(int value, int maximum) {
      return value > maximum ? maximum : value;
   }

   public static long minLong(long value, long maximum) {
      return value > maximum ? maximum : value;
   }

   /**
    * An inverted range is rejected before any clamping, so coerceInRange(12, 0, 10) returns 10.
    */
   public static int coerceInRange(int value, int minimum, int maximum) {
      if (minimum > maximum) {
         throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + ".");
      } else if (value < minimum) {
         return minimum;
      } else {
         return value > maximum ? maximum : value;
      }
   }

   public static IntProgression downTo(int from, int to) {
      // Step -1 yields from, from-1, down to to, and is empty when from is below to.
      return IntProgression.Companion.fromClosedRange(from, to, -1);
   }

   // Half-open range [from, to); an end at Integer.MIN_VALUE gives the empty range.
   public static IntRange until(int from, int to) {
      // The guard keeps to - 1 from wrapping around to Integer.MAX_VALUE.
      return to <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(from, to - 1);
   }
}
