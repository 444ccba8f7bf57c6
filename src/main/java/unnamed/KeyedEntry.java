package unnamed;

/**
 * An entry made of a group, a {@link #getKey() key} and a value.
 * <p>
 * Two entries are equal when their keys, groups and values are equal and
 * {@code attributesEqual} holds for them.
 */
public class KeyedEntry extends AttributeContainer {

  public static final Object SENTINEL_A = new Object();
  public static final Object SENTINEL_B = new Object();

  protected String    key;
  protected String    group;
  protected Object    value;

  /**
   * Creates a {@code KeyedEntry} instance with the given {@code group},
   * {@code key} and {@code value}.
   */
  public KeyedEntry(String group, String key, Object value) {
    this.group = group;
    this.key   = key;
    this.value = value;
  }

  @Override
  public boolean equals(Object obj) {
    if(!(obj instanceof KeyedEntry))
      return false;

    KeyedEntry other = (KeyedEntry)obj;

    // The key is dereferenced without a null check, so a null key throws NullPointerException;
    // group and value are compared null-safely.
    return key.equals(other.key)
        && (group == null ? other.group == null : group.equals(other.group))
        && (value == null ? other.value == null : value.equals(other.value))
        && attributesEqual(other);
  }

  @Override
  public int hashCode() {
    // Only key and group feed the hash, so entries that differ only in value or attributes share a
    // hash, which stays consistent with equals.
    int result = key.hashCode();

    result ^= group == null ? 0 : group.hashCode();

    return result;
  }

  /**
   * Returns this instance's key.
   */
  public String getKey() {
    return key;
  }

  /**
   * Return this instance's group.
   */
  public String getGroup() {
    return group;
  }

  @Override
  public String toString() {
    return value != null ? value.toString() : null;
  }

}
