/*
 * Declares an abstract coroutine dispatcher that can also be closed, along with a companion key
 * for finding it in a coroutine context. The companion registers under the base dispatcher key
 * with a caster that returns an element only when it is a ClosableHandle. A lookup by this key
 * therefore yields null for any other dispatcher.
 */
package unnamed;

import java.io.Closeable;

public abstract class ClosableHandle extends CoroutineDispatcher implements Closeable {
    public static final ClosableHandle.Companion Companion = new ClosableHandle.Companion(null);

    public static final class Companion extends AbstractKey {
        private Companion() {
            super(CoroutineDispatcher.Key, HandleCaster.INSTANCE);
        }

        /**
         * The marker argument is ignored; this just delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Narrows a context element to a ClosableHandle, or null if it is not one.
        static final class HandleCaster extends Lambda implements Function1 {
            public static final ClosableHandle.Companion.HandleCaster INSTANCE = new ClosableHandle.Companion.HandleCaster();

            HandleCaster() {
                super(1);
            }

            public final ClosableHandle invoke(CoroutineContext.Element element) {
                return element instanceof ClosableHandle ? (ClosableHandle)element : null;
            }

            /**
             * Generic entry point: it casts before delegating, so a non-Element argument throws
             * ClassCastException.
             */
            @Override
            public Object invoke(Object element) {
                return this.invoke((CoroutineContext.Element)element);
            }
        }
    }
}
