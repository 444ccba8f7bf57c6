/*
 * A protobuf-lite style message holding an int version (field 1) and a byte-sequence key value
 * (field 3). Instances are immutable from outside: the private setters are called only through the
 * Builder, which calls copyOnWrite before each change. invokeOperation answers the generic
 * runtime's requests, such as creating a new instance or builder, giving the registered default
 * instance, or lazily creating the parser that parseFrom uses.
 */
package unnamed;

public final class VersionedKeyValue extends
		LiteMessage implements MessageAccessor {
	private VersionedKeyValue() {
		// The key value starts empty rather than null, so getKeyValue on a fresh or default
		// message never returns null.
		this.keyValue_ = ByteSequence.EMPTY;
	}

	/**
	 * Field numbers as used on the wire; 2 is not used by this message.
	 */
	public static final int VERSION_FIELD_NUMBER = 1;
	private int version_;

	public static final int KEY_VALUE_FIELD_NUMBER = 3;
	private ByteSequence keyValue_;

	private void setVersion(int value) {
		this.version_ = value;
	}

	private void setKeyValue(ByteSequence value) {
		// getClass throws a NullPointerException for a null value, so a null key value is rejected
		// before it is stored.
		value.getClass();

		keyValue_ = value;
	}

	/**
	 * Each builder starts from the shared default instance.
	 */
	public static VersionedKeyValue.Builder newBuilder() {
		return (VersionedKeyValue.Builder) DEFAULT_INSTANCE
				.createBuilder();
	}

	public int getVersion() {
		return version_;
	}

	public ByteSequence getKeyValue() {
		return keyValue_;
	}

	@Override
	public MessageContract getDefaultInstanceForType() {
		return super.defaultInstance();
	}

	@Override
	public MessageContract.Builder toBuilder() {
		return super.builderForType();
	}

	@Override
	protected final Object invokeOperation(LiteMessage.Operation method,
			Object arg0, Object arg1) {
		switch (method) {
			case NEW_MUTABLE_INSTANCE: {
				return new VersionedKeyValue();
			}
			case GET_MEMOIZED_IS_INITIALIZED: {
				// 1 means the message counts as initialised, as it has no required fields to
				// check.
				return (byte) 1;
			}
			// Nothing is memoised, so this request is ignored.
			case SET_MEMOIZED_IS_INITIALIZED:
				return null;

			case BUILD_MESSAGE_INFO: {
				Object[] objects = new Object[] { "version_", "keyValue_" };
				String info = "";
				return LiteMessage.newMessageInfo(DEFAULT_INSTANCE, info, objects);
			}

			case NEW_BUILDER: {
				return new VersionedKeyValue.Builder();
			}

			case GET_DEFAULT_INSTANCE: {
				return DEFAULT_INSTANCE;
			}

			case GET_PARSER: {
				// Double-checked locking: the volatile PARSER is read once without a lock and
				// created under the class lock only if it is still null, so at most one parser is
				// ever stored.
				MessageParser parser = PARSER;
				if (parser == null) {
					synchronized (VersionedKeyValue.class) {
                        parser = PARSER;
						if (parser == null) {
							PARSER = parser = new LiteMessage.InstanceParser(
									DEFAULT_INSTANCE);
						}
					}
				}
				return parser;
			}

			default:
				break;
		}
		// Any operation not handled above is unsupported.
		throw new UnsupportedOperationException();
	}

	/**
	 * Static initialisers run in textual order, so this instance exists before the static block
	 * registers it.
	 */
	private static final VersionedKeyValue DEFAULT_INSTANCE = new VersionedKeyValue();

	static {
		LiteMessage.registerDefaultInstance(VersionedKeyValue.class,
				DEFAULT_INSTANCE);
	}

	/**
	 * Parsing goes through the generic runtime, starting from the default instance.
	 */
	public static VersionedKeyValue parseFrom(
			ByteSequence data, ExtensionLookup extensionRegistry)
			throws InvalidMessageException {
		return (VersionedKeyValue) LiteMessage.parseMessage(
				DEFAULT_INSTANCE, data, extensionRegistry);
	}

	/**
	 * Starts as null and is set on the first GET_PARSER request.
	 */
	private static volatile MessageParser PARSER;

	public static final class Builder
			extends LiteMessage.BaseBuilder
			implements MessageAccessor {

		private Builder() {
			super(DEFAULT_INSTANCE);
		}

		/**
		 * Each setter calls copyOnWrite before writing to the instance and returns this builder,
		 * so calls can be chained.
		 */
		public VersionedKeyValue.Builder setVersion(int value) {
			copyOnWrite();
			((VersionedKeyValue) instance).setVersion(value);
			return this;
		}

		public VersionedKeyValue.Builder setKeyValue(ByteSequence value) {
			copyOnWrite();
			((VersionedKeyValue) instance).setKeyValue(value);
			return this;
		}

		@Override
		public MessageContract getDefaultInstanceForType() {
			return super.messageDefaultInstance();
		}

		@Override
		public Object clone() {
			return super.copyBuilder();
		}

		/**
		 * The result has to be cast back to VersionedKeyValue by the caller.
		 */
		@Override
		public MessageContract build() {
			return super.buildMessage();
		}

	}
}
