/*
 * Wraps a platform InputContentInfo, passed in as a plain Object, behind a private interface.
 * Every public method forwards to that interface's single implementation, which casts once in its
 * constructor and then delegates to the platform object.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
    private final InputContentInfoApi impl;

    private InputContentInfoCompat(InputContentInfoApi impl) {
        this.impl = impl;
    }

    /**
     * A null input gives null rather than a wrapper. A non-null object that is not an
     * InputContentInfo fails with ClassCastException in the implementation's constructor.
     */
    public static InputContentInfoCompat wrap(Object obj) {
        if (obj == null) {
            return null;
        }
        return new InputContentInfoCompat(new InputContentInfoImpl(obj));
    }

    public Uri getContentUri() {
        return this.impl.getContentUri();
    }

    public ClipDescription getDescription() {
        return this.impl.getDescription();
    }

    public Uri getLinkUri() {
        return this.impl.getLinkUri();
    }

    public void requestPermission() {
        this.impl.requestPermission();
    }

    public Object unwrap() {
        return this.impl.unwrap();
    }

    private interface InputContentInfoApi {
        Uri getContentUri();

        ClipDescription getDescription();

        Uri getLinkUri();

        void requestPermission();

        Object unwrap();
    }

    private static final class InputContentInfoImpl implements InputContentInfoApi {
        final InputContentInfo info;

        /**
         * The cast happens once here, so every later call works on the typed field.
         */
        InputContentInfoImpl(Object obj) {
            this.info = (InputContentInfo) obj;
        }

        @Override
        public Uri getContentUri() {
            return this.info.getContentUri();
        }

        @Override
        public ClipDescription getDescription() {
            return this.info.getDescription();
        }

        @Override
        public Uri getLinkUri() {
            return this.info.getLinkUri();
        }

        @Override
        public void requestPermission() {
            this.info.requestPermission();
        }

        @Override
        public Object unwrap() {
            // Returns the same platform object that was wrapped, so wrap followed by unwrap
            // round-trips it.
            return this.info;
        }
    }
}
