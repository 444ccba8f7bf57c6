/*
 * Base for factories that parse a Message2 into a key object of the class given at construction.
 */
package unnamed;

import java.security.GeneralSecurityException;

public abstract class KeyFactory2 {
  private final Class keyClass;

  public KeyFactory2(Class keyClass) {
    this.keyClass = keyClass;
  }

  final Class getKeyClass() {
    return this.keyClass;
  }

  public abstract Object parseKey(Message2 proto) throws GeneralSecurityException;
}
