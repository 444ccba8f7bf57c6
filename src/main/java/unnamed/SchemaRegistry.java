/*
 * Process-wide cache that maps message classes to MessageSchema objects and fills misses lazily
 * through a DefaultSchemaFactory. The concurrent map lets several threads look up and register
 * schemas at the same time.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

final class SchemaRegistry {

    private static final SchemaRegistry instance = new SchemaRegistry();
    private final ConcurrentMap schemaCache = new ConcurrentHashMap<>();
    private final SchemaFactory schemaFactory = new DefaultSchemaFactory();

    private SchemaRegistry() {
    }

    public static SchemaRegistry getInstance() {
        return instance;
    }

    /**
     * Keeps the first schema stored for a type. It returns that earlier schema, or null when this
     * one was stored.
     */
    public MessageSchema registerSchema(Class type, MessageSchema schema) {
        Preconditions.checkNotNull(type, "messageType");
        Preconditions.checkNotNull(schema, "schema");
        return (MessageSchema) this.schemaCache.putIfAbsent(type, schema);
    }

    public MessageSchema getSchema(Class type) {
        Preconditions.checkNotNull(type, "messageType");
        MessageSchema schema = (MessageSchema) this.schemaCache.get(type);
        // On a miss under contention the factory may run more than once for the same type, but
        // only one result is kept, and losers of the race get the stored one.
        if (schema == null) {
            schema = this.schemaFactory.createSchema(type);
            // another thread may have registered a schema in the meantime
            MessageSchema existing = registerSchema(type, schema);
            if (existing != null) {
                return existing;
            }
        }
        return schema;
    }

    public MessageSchema getSchemaForMessage(Object message) {
        return getSchema(message.getClass());
    }
}
