/*
 * Reads and writes messages in message-set form, where each extension travels as an item that
 * carries a type id and a payload. Equality, hashing, size and the two-message merge combine the
 * unknown fields with the extension set, but only when the default instance declares extensions.
 * Stream merging fills the message's unknown-field builder and mutable extensions through
 * parseField until the reader reports end of input. It then stores the builder back on the
 * message.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Schema for message-set messages: unknown fields plus extensions read from message-set items.
 */
@SuppressWarnings({"unchecked", "rawtypes", "UnnecessaryFinal"})
final class ProtoMessageSchema implements Schema {

  private final MessageLite defaultInstance;
  private final UnknownFieldSchema unknownFieldSchema;
  // Computed once in the constructor from the default instance. When it is false, equality,
  // hashing, size and the two-message merge skip extensions entirely.
  private final boolean hasExtensions;
  private final ExtensionSchema extensionSchema;

  private ProtoMessageSchema(
      UnknownFieldSchema unknownFieldSchema,
      ExtensionSchema extensionSchema,
      MessageLite defaultInstance) {
    this.unknownFieldSchema = unknownFieldSchema;
    this.hasExtensions = extensionSchema.hasExtensions(defaultInstance);
    this.extensionSchema = extensionSchema;
    this.defaultInstance = defaultInstance;
  }

  @Override
  public void makeImmutable(Object message) {
    unknownFieldSchema.makeImmutable(message);
    extensionSchema.makeImmutable(message);
  }

  @Override
  public final boolean isInitialized(Object message) {
    // Only the extensions are checked; unknown fields play no part in this result.
    return extensionSchema.getExtensions(message).isInitialized();
  }

  @Override
  public boolean equals(Object message, Object other) {
    if (!unknownFieldSchema.getFromMessage(message).equals(unknownFieldSchema.getFromMessage(other))) {
      return false;
    }
    if (hasExtensions) {
      final FieldSet messageExtensions = extensionSchema.getExtensions(message);
      final FieldSet otherExtensions = extensionSchema.getExtensions(other);
      if (!messageExtensions.equals(otherExtensions)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode(Object message) {
    int hashCode = unknownFieldSchema.getFromMessage(message).hashCode();
    if (hasExtensions) {
      // hash = unknownHash * 53 + extensionHash, so hashes 7 and 2 give 373; with no extensions
      // the unknown-field hash is returned unchanged.
      hashCode = hashCode * 53 + extensionSchema.getExtensions(message).hashCode();
    }
    return hashCode;
  }

  @Override
  public int getSerializedSize(Object message) {
    int size = unknownFieldsSize(unknownFieldSchema, message);
    if (hasExtensions) {
      // Extensions are sized as message-set items, to match the layout the unknown fields use.
      size += extensionSchema.getExtensions(message).getMessageSetSerializedSize();
    }
    return size;
  }

  @Override
  public void mergeFrom(Object message, Reader reader, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    mergeFromStream(unknownFieldSchema, extensionSchema, message, reader, extensionRegistry);
  }

  @Override
  public Object newInstance() {
    // Generated messages supply a mutable instance directly; other types go through a builder and
    // buildPartial, which builds without the required-field check.
    if (defaultInstance instanceof GeneratedMessageLite) {
      return ((GeneratedMessageLite) defaultInstance).newMutableInstance();
    }
    return defaultInstance.newBuilderForType().buildPartial();
  }

  /**
   * Gives the message its own unknown-field set, then always throws.
   */
  @Override
  public void mergeFrom(Object message, byte[] data, int position, int limit, ArrayDecoders.Registers registers) {
    final GeneratedMessageLite generated = (GeneratedMessageLite) message;
    if (generated.unknownFields == UnknownFieldSetLite.getDefaultInstance()) {
      generated.unknownFields = UnknownFieldSetLite.newInstance();
    }
    TagGuard.check(message);
    throw null;
  }

  /**
   * Writes the unknown fields as a message set; any extension present makes this throw.
   */
  @Override
  public void writeTo(Object message, Writer writer) {
    Iterator extensionIterator = extensionSchema.getExtensions(message).iterator();
    if (extensionIterator.hasNext()) {
      Map.Entry extension = (Map.Entry) extensionIterator.next();
      TagGuard.check(extension.getKey());
      throw null;
    }
    writeUnknownFields(unknownFieldSchema, message, writer);
  }

  /**
   * Merges the unknown fields, and the extensions if there are any, of the two messages.
   */
  @Override
  public void mergeFrom(Object extensible, Object extensible2) {
    SchemaUtil.mergeUnknownFields(unknownFieldSchema, extensible, extensible2);
    if (hasExtensions) {
      SchemaUtil.mergeExtensions(extensionSchema, extensible, extensible2);
    }
  }

  static ProtoMessageSchema create(
      UnknownFieldSchema unknownFieldSchema,
      ExtensionSchema extensionSchema,
      MessageLite defaultInstance) {
    return new ProtoMessageSchema(unknownFieldSchema, extensionSchema, defaultInstance);
  }

  private void writeUnknownFields(
      UnknownFieldSchema unknownFieldSchema, Object message, Writer writer) {
    unknownFieldSchema.writeAsMessageSetTo(unknownFieldSchema.getFromMessage(message), writer);
  }

  private boolean parseField(
      Reader reader,
      ExtensionRegistryLite extensionRegistry,
      ExtensionSchema extensionSchema,
      FieldSet extensions,
      UnknownFieldSchema unknownFieldSchema,
      Object unknownFields)
      throws IOException {
    int tag = reader.getTag();
    // Outside an item, a length-delimited field whose number is a registered extension is parsed
    // as that extension. An unregistered one is kept as an unknown field, and any other wire type
    // is skipped.
    if (tag != WireFormat.MESSAGE_SET_ITEM_TAG) {
      if (WireFormat.getTagWireType(tag) == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
        final Object extension =
            extensionSchema.findExtensionByNumber(
                extensionRegistry, defaultInstance, WireFormat.getTagFieldNumber(tag));
        if (extension != null) {
          extensionSchema.parseLengthPrefixedMessageSetItem(reader, extension, extensionRegistry, extensions);
          return true;
        } else {
          return unknownFieldSchema.mergeOneFieldFrom(unknownFields, reader);
        }
      }
      // A false result from skipField stops the reading loop in mergeFromStream.
      return reader.skipField();
    }

    // A message-set item: the type id and the payload may come in either order.
    Object extension = null;
    // typeId stays 0 and rawBytes stays null when the item lacks those tags.
    int typeId = 0;
    ByteString rawBytes = null;
    // Integer.MAX_VALUE from getFieldNumber marks end of input, as it does in mergeFromStream.
    while (reader.getFieldNumber() != Integer.MAX_VALUE) {
      final int itemTag = reader.getTag();
      if (itemTag == WireFormat.MESSAGE_SET_TYPE_ID_TAG) {
        typeId = reader.readUInt32();
        extension = extensionSchema.findExtensionByNumber(extensionRegistry, defaultInstance, typeId);
        continue;
      }
      if (itemTag == WireFormat.MESSAGE_SET_MESSAGE_TAG) {
        // If the type id came first and names a registered extension, the payload is parsed
        // straight into the extensions. Otherwise its bytes are kept, because the type id may
        // still follow.
        if (extension != null) {
          extensionSchema.parseLengthPrefixedMessageSetItem(reader, extension, extensionRegistry, extensions);
          continue;
        }
        rawBytes = reader.readBytes();
        continue;
      }
      if (!reader.skipField()) {
        break;
      }
    }
    // The item must close on its end-group tag; stopping at end of input or on any other tag is
    // rejected.
    if (reader.getTag() != WireFormat.MESSAGE_SET_ITEM_END_TAG) {
      throw InvalidProtocolBufferException.invalidEndTag();
    }
    // A payload that was kept is resolved here: it is parsed as the extension when the id is
    // registered, else stored as a length-delimited unknown field under typeId. An item with no
    // kept payload adds nothing.
    if (rawBytes != null) {
      if (extension != null) {
        extensionSchema.parseMessageSetItem(rawBytes, extension, extensionRegistry, extensions);
      } else {
        unknownFieldSchema.addLengthDelimited(unknownFields, typeId, rawBytes);
      }
    }
    // Every message-set item returns true, so the caller keeps reading after it.
    return true;
  }

  private int unknownFieldsSize(UnknownFieldSchema schema, Object message) {
    Object unknowns = schema.getFromMessage(message);
    return schema.getSerializedSizeAsMessageSet(unknowns);
  }

  private void mergeFromStream(
      UnknownFieldSchema unknownFieldSchema,
      ExtensionSchema extensionSchema,
      Object message,
      Reader reader,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    // The builder and the mutable extensions are fetched once and shared by every parseField call.
    Object unknownFields = unknownFieldSchema.getBuilderFromMessage(message);
    FieldSet extensions = extensionSchema.getMutableExtensions(message);
    try {
      while (true) {
        final int num = reader.getFieldNumber();
        if (num == Integer.MAX_VALUE) {
          break;
        }
        if (!parseField(
            reader, extensionRegistry, extensionSchema, extensions, unknownFieldSchema, unknownFields)) {
          break;
        }
      }
    } finally {
      // The builder is stored back even when parsing throws, so fields read before the failure
      // remain on the message.
      unknownFieldSchema.setBuilderToMessage(message, unknownFields);
    }
  }

}
