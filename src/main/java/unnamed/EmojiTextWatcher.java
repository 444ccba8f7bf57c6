/*
 * A TextWatcher that hands text changes in an EditText to the androidx.emoji2 singleton returned
 * by e.b(). What onTextChanged does depends on the state from e.b().d(): with state 1 it passes
 * the changed range to r, with state 0 or 3 it registers a SpanWatcher through s, and with any
 * other state it returns. The SpanWatcher's b callback calls processEditText, which runs o on the
 * whole editable and restores the selection. setEnabled passes the watcher to t and, when
 * re-enabled, reprocesses the text.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.e;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiTextWatcher implements TextWatcher {
    private e.e_2 mSpanWatcher;
    /**
     * Never changed in this class; passed to r together with mMinAdded (0) on every state-1
     * change.
     */
    private int mMaxEmojiCount = Integer.MAX_VALUE;
    private final boolean mExpectInitializedEmoji;
    private boolean mEnabled;
    private int mMinAdded = 0;
    private final EditText mEditText;

    EmojiTextWatcher(EditText editText, boolean expectInitializedEmoji) {
        this.mEditText = editText;
        this.mExpectInitializedEmoji = expectInitializedEmoji;
        this.mEnabled = true;
    }

    /**
     * Created lazily once and reused, so the same instance goes to both s and t.
     */
    private e.e_2 getSpanWatcher() {
        if (this.mSpanWatcher == null) {
            this.mSpanWatcher = new SpanWatcher(this.mEditText);
        }

        return this.mSpanWatcher;
    }

    /**
     * Acts only for state 1 and a non-null EditText attached to a window; any other state returns
     * without doing anything.
     */
    static void processEditText(EditText one, int emojiCompatState) {
        if (emojiCompatState == 1) {
            if (one == null || !one.isAttachedToWindow()) {
                return;
            }

            Editable editable = one.getEditableText();
            // The selection bounds are read before o runs on the editable and are put back
            // afterwards through SelectionHelper.
            int selectionStart = Selection.getSelectionStart( editable );
            int selectionEnd = Selection.getSelectionEnd( editable );
            e.b().o( editable );
            SelectionHelper.updateSelection( editable, selectionStart, selectionEnd );
        }
    }

    private boolean shouldSkipProcessing() {
        // Processing is skipped when disabled, or when initialized emoji is not expected and e.h()
        // returns false.
        return !this.mEnabled || (!this.mExpectInitializedEmoji && !e.h());
    }

    @Override
    public void afterTextChanged(Editable editable) {
        
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        
    }

    /**
     * Nothing happens if the value is unchanged; on a change, an existing span watcher is first
     * passed to t.
     */
    public void setEnabled(boolean enabled) {
        if (this.mEnabled != enabled) {
            if (this.mSpanWatcher != null) {
                e.b().t(this.mSpanWatcher);
            }

            this.mEnabled = enabled;
            if (this.mEnabled) {
                processEditText( this.mEditText, e.b().d() );
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // In edit mode the method does nothing at all.
        if (!this.mEditText.isInEditMode()) {
            // Only changes that don't shrink the text are handled: replacing 2 characters with 3
            // (before 2, count 3) passes, while deleting does not; the sequence must also be
            // Spannable.
            if (!this.shouldSkipProcessing() && before <= count && sequence instanceof Spannable) {
                int state = e.b().d();
                if (state != 0) {
                    if (state == 1) {
                        // The range covers only the inserted characters, start to start + count.
                        e.b().r( (Spannable)sequence, start, start + count, this.mMaxEmojiCount, this.mMinAdded );
                        return;
                    }

                    if (state != 3) {
                        return;
                    }
                }

                e.b().s( this.getSpanWatcher() );
            }
        }
    }
        
    /**
     * Holds the EditText through a WeakReference; when the view is collected, get() returns null
     * and processEditText returns early.
     */
    private static class SpanWatcher extends e.e_2 {
        private final Reference mEditTextRef;

        SpanWatcher(EditText editText) {
            mEditTextRef = new WeakReference( editText );
        }

        @Override
        public void b() {
            super.b();
            EmojiTextWatcher.processEditText((EditText)mEditTextRef.get(), 1);
        }
    }
}
