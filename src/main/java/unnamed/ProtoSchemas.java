/*
 * Holds two extension schemas: a full one loaded once by reflection when the class loads, and a
 * lite one that is always present.
 */
package unnamed;

abstract class ProtoSchemas {
  private static final ExtensionHandler FULL_SCHEMA = loadSchema();

  private static final ExtensionHandler LITE_SCHEMA = new LiteExtensionHandler();

  static ExtensionHandler getSchema() {
    // FULL_SCHEMA is fixed at class load, so a failed load makes every call throw.
    if (FULL_SCHEMA != null) {
      return FULL_SCHEMA;
    }

    throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
  }

  static ExtensionHandler getDefaultSchema() {
    return LITE_SCHEMA;
  }

  // Loaded reflectively; null when the full runtime is not on the classpath.
  private static ExtensionHandler loadSchema() {
    try {
      Class<?> clazz = Class.forName("com.google.crypto.tink.shaded.protobuf.ExtensionSchemaFull");
      return (ExtensionHandler) clazz.getDeclaredConstructor(new Class<?>[0])
          .newInstance(new Object[0]);
    } catch (Exception e) {
      // Any exception, including a failing constructor or a failed cast, also gives null.
      return null;
    }
  }
}
