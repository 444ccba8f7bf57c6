package unnamed;

abstract class LazyKt {
    public static LazyValue lazy(Identifiable initializer) {
        ExceptionUtils.checkParameterNotNull(initializer, "initializer");
        return new SynchronizedLazy(initializer, null, 2, null);
    }
}
