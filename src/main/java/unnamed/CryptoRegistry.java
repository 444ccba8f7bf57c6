/*
 * Runs key-type registrations once when the class loads. A GeneralSecurityException becomes
 * ExceptionInInitializerError, so the class fails to load.
 */
package unnamed;

import java.security.GeneralSecurityException;

public abstract class CryptoRegistry {
  public static final String VERSION = new Registrar().getName();

  public static final RegistryConfig EMPTY_REGISTRY;
  public static final RegistryConfig DEFAULT_REGISTRY;

  static {
    EMPTY_REGISTRY = RegistryConfig.getDefaultInstance();
    DEFAULT_REGISTRY = RegistryConfig.getDefaultInstance();
    try {
      init();
    } catch (GeneralSecurityException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public static void init() throws GeneralSecurityException {
    BaseRegistrations.register();
    // Under a restricted policy, only the base registrations are made.
    if (RegistrationPolicy.isRestricted())
      return;
    Registrar.register(true);
  }
}
