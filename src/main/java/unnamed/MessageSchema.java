/*
 * Declares the operations a schema performs on untyped message objects: creation, copying, merging
 * from a reader or a byte range, equality, hashing, initialization checks, freezing, sizing and
 * writing.
 */
package unnamed;

import java.io.IOException;

interface MessageSchema {
   void copyInto(Object message, Object other);

   void mergeFrom(Object message, FieldReader reader, ExtensionLookup extensions) throws IOException;

   void makeImmutable(Object message);

   boolean isInitialized(Object message);

   void mergeFromBytes(Object message, byte[] data, int offset, int limit, Parser2.ParserOptions options) throws InvalidMessageException;

   boolean isEqualMessage(Object message, Object other);

   void writeTo(Object message, FieldWriter writer);

   int hashMessage(Object message);

   Object newInstance();

   int getSerializedSize(Object message);
}
