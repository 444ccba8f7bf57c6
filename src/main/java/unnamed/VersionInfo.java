/*
 * Message class with a single int field, version_, built on pb. A static default instance is
 * registered with pb when the class loads, and parseFrom decodes through pb against that instance.
 * Instances, builders, the default instance and a lazily created parser are returned by t for each
 * requested operation.
 */
package unnamed;

public final class VersionInfo extends pb implements eh {
    private static final VersionInfo DEFAULT_INSTANCE = new VersionInfo();
    public static final int VERSION_FIELD_NUMBER = 1;
    private static volatile Cj PARSER;
    private int version_;

    static {
        // Registration runs once, at class initialization, before any parse or builder can use the
        // default instance.
        pb.Q(VersionInfo.class, DEFAULT_INSTANCE);
    }

    private VersionInfo() {
    }

    public static VersionInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static VersionInfo parseFrom(Q3 data, X9 extensionRegistry) throws Id {
        return (VersionInfo) pb.K(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static final class Builder extends pb.a implements eh {
        private Builder() {
            super(VersionInfo.DEFAULT_INSTANCE);
        }

        @Override
        public dh b() {
            return super.n_3();
        }

        @Override
        public dh c() {
            return super.j_3();
        }

        @Override
        public Object clone() {
            return super.k_3();
        }
    }

    @Override
    public dh b() {
        return super.w_2();
    }

    @Override
    public dh.a f() {
        return super.H_3();
    }

    @Override
    protected final Object t(pb.d methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new VersionInfo();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] fields = {"version_"};
                return pb.I(DEFAULT_INSTANCE, "", fields);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking on the volatile PARSER field, so only one parser is
                // created and every thread sees it fully built.
                Cj parser = PARSER;
                if (parser == null) {
                    synchronized (VersionInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new pb.b(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // The memoized initialization state is reported as the constant 1, and requests to
                // set it are ignored.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                // Any operation without a case above is rejected.
                throw new UnsupportedOperationException();
        }
    }
}
