/*
 * Immutable long wrapper that reuses one instance per value from -100 to 256, created lazily, and
 * allocates a fresh one outside that range, so comparisons must use equals. TRUE and FALSE are
 * separate instances holding Long.MAX_VALUE and Long.MIN_VALUE.
 */
package unnamed;

public final class CachedLong extends FloatValue {
  private final boolean cached;
  private final long value;

  private static final CachedLong[] CACHE;
  public static final CachedLong ZERO;
  public static final CachedLong ONE;
  public static final CachedLong TWO;
  public static final CachedLong THREE;
  protected static final CachedLong TRUE;
  protected static final CachedLong FALSE;

  static {
    // 357 slots cover -100 through 256 inclusive.
    CACHE = new CachedLong[357];
    ZERO = valueOf(0L);
    ONE = valueOf(1L);
    TWO = valueOf(2L);
    THREE = valueOf(3L);
    TRUE = createBoolean(true);
    FALSE = createBoolean(false);
  }

  private CachedLong(long value, boolean cached) {
    this.value = value;
    this.cached = cached;
  }

  public static CachedLong valueOf(long value) {

    if (!(-100L <= value && value <= 256L)) {
      return new CachedLong(value, true);
    }
    // Shifts the value into an array index: -100 maps to 0, 0 to 100, 256 to 356.
    int i = (int) (value + 100L);
    if (CACHE[i] == null) {
      CACHE[i] = new CachedLong(value, true);
    }
    return CACHE[i];
  }

  private static CachedLong createBoolean(boolean value) {

    // These are built outside valueOf, yet equals still matches them to valueOf(Long.MAX_VALUE) or
    // valueOf(Long.MIN_VALUE), because only value is compared.
    return value ? new CachedLong(Long.MAX_VALUE, false)
        : new CachedLong(Long.MIN_VALUE, false);
  }

  @Override
  public boolean equals(Object other) {

    return ((other instanceof CachedLong) && ((CachedLong) other).value == value);
  }

  @Override
  public int hashCode() {
    // Folds the high 32 bits into the low ones with xor before truncating to int.
    return (int) (this.value ^ this.value >> 32L);
  }

  @Override
  public float floatValue() {
    return (float) this.value;
  }

  @Override
  public int intValue() {
    return (int) this.value;
  }

  @Override
  public String toString() {
    return (this.value) + "}";
  }
}
