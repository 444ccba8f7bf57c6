package unnamed;

/**
 * Holder for an empty instance.
 *
 */
public final class EmptyInstance {
  /**
   * The only instance. The private constructor prevents others.
   */
  public static final EmptyInstance INSTANCE = new EmptyInstance();

  private EmptyInstance() {}
}
