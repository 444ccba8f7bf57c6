package unnamed;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiEditTextHelper {
    private final EmojiHelperBase helper;

    public EmojiEditTextHelper(TextView textView, boolean strict) {
        Checks.checkNotNull(textView, "textView cannot be null");
        if (!strict) {
            this.helper = new DisabledEmojiHelper(textView);
        } else {
            this.helper = new EnabledEmojiHelper(textView);
        }
    }

    public InputFilter[] applyFilters(InputFilter[] filters) {
        return this.helper.applyFilters(filters);
    }

    public boolean isEnabled() {
        return this.helper.isEnabled();
    }

    public void updateTransformation(boolean shouldUpdate) {
        this.helper.updateTransformation(shouldUpdate);
    }

    public void setEnabled(boolean enabled) {
        this.helper.setEnabled(enabled);
    }

    public TransformationMethod transformMethod(TransformationMethod transformationMethod) {
        return this.helper.transformMethod(transformationMethod);
    }

    static abstract class EmojiHelperBase {
        abstract InputFilter[] applyFilters(InputFilter[] filters);

        public abstract boolean isEnabled();

        abstract void setEnabled(boolean enabled);

        abstract TransformationMethod transformMethod(TransformationMethod transformationMethod);

        abstract void updateTransformation(boolean shouldUpdate);

        EmojiHelperBase() {
        }
    }

    private static class EnabledEmojiHelper extends EmojiHelperBase {
        private boolean enabled;
        private final EmojiFilter filter;
        private final TextView textView;

        EnabledEmojiHelper(TextView textView) {
            this.textView = textView;
            this.enabled = true;
            this.filter = new EmojiFilter(textView);
        }

        @Override // unnamed.EmojiEditTextHelper.EmojiHelperBase
        InputFilter[] applyFilters(InputFilter[] filters) {
            if (this.enabled) {
                return addEmojiFilter(filters);
            }
            return removeEmojiFilters(filters);
        }

        void updateTransformationMethod() {
            TransformationMethod method = transformMethod(this.textView.getTransformationMethod());
            this.textView.setTransformationMethod(method);
        }

        @Override // unnamed.EmojiEditTextHelper.EmojiHelperBase
        void updateTransformation(boolean shouldUpdate) {
            if (shouldUpdate) {
                updateTransformationMethod();
            }
        }

        @Override // unnamed.EmojiEditTextHelper.EmojiHelperBase
        public boolean isEnabled() {
            return this.enabled;
        }

        @Override // unnamed.EmojiEditTextHelper.EmojiHelperBase
        void setEnabled(boolean enabled) {
            this.enabled = enabled;
            updateTransformationMethod();
            updateFilters();
        }

        void setEnabledState(boolean enabled) {
            this.enabled = enabled;
        }

        @Override // unnamed.EmojiEditTextHelper.EmojiHelperBase
        TransformationMethod transformMethod(TransformationMethod transformationMethod) {
            if (this.enabled) {
                return wrapTransformation(transformationMethod);
            }
            return unwrapTransformation(transformationMethod);
        }

        private InputFilter[] addEmojiFilter(InputFilter[] filters) {
            int length = filters.length;
            for (int i = 0; i < length; i++) {
                if (filters[i] == this.filter) {
                    return filters;
                }
            }
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, length);
            newFilters[length] = this.filter;
            return newFilters;
        }

        private TransformationMethod unwrapTransformation(TransformationMethod transformationMethod) {
            return transformationMethod instanceof EmojiTransformation ? ((EmojiTransformation) transformationMethod).getOriginal() : transformationMethod;
        }

        private TransformationMethod wrapTransformation(TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformation) {
                return transformationMethod;
            }
            if (transformationMethod instanceof PasswordTransformationMethod) {
                return transformationMethod;
            }
            return new EmojiTransformation(transformationMethod);
        }

        private SparseArray findEmojiFilters(InputFilter[] filters) {
            SparseArray sparseArray = new SparseArray(1);
            for (int i = 0; i < filters.length; i++) {
                InputFilter inputFilter = filters[i];
                if (inputFilter instanceof EmojiFilter) {
                    sparseArray.put(i, inputFilter);
                }
            }
            return sparseArray;
        }

        private InputFilter[] removeEmojiFilters(InputFilter[] filters) {
            SparseArray emojiFilters = findEmojiFilters(filters);
            if (emojiFilters.size() == 0) {
                return filters;
            }
            int length = filters.length;
            InputFilter[] newFilters = new InputFilter[filters.length - emojiFilters.size()];
            int i = 0;
            for (int index = 0; index < length; index++) {
                if (emojiFilters.indexOfKey(index) < 0) {
                    newFilters[i] = filters[index];
                    i++;
                }
            }
            return newFilters;
        }

        private void updateFilters() {
            InputFilter[] filters = this.textView.getFilters();
            this.textView.setFilters(applyFilters(filters));
        }
    }

    private static class DisabledEmojiHelper extends EmojiHelperBase {
        private final EnabledEmojiHelper enabledHelper;

        DisabledEmojiHelper(TextView textView) {
            this.enabledHelper = new EnabledEmojiHelper(textView);
        }

        @Override // unnamed.EmojiEditTextHelper.EmojiHelperBase
        InputFilter[] applyFilters(InputFilter[] filters) {
            return isDisabled() ? filters : this.enabledHelper.applyFilters(filters);
        }

        @Override // unnamed.EmojiEditTextHelper.EmojiHelperBase
        public boolean isEnabled() {
            return this.enabledHelper.isEnabled();
        }

        @Override // unnamed.EmojiEditTextHelper.EmojiHelperBase
        void updateTransformation(boolean shouldUpdate) {
            if (isDisabled()) {
                return;
            }
            this.enabledHelper.updateTransformation(shouldUpdate);
        }

        @Override // unnamed.EmojiEditTextHelper.EmojiHelperBase
        void setEnabled(boolean enabled) {
            if (isDisabled()) {
                this.enabledHelper.setEnabledState(enabled);
            } else {
                this.enabledHelper.setEnabled(enabled);
            }
        }

        @Override // unnamed.EmojiEditTextHelper.EmojiHelperBase
        TransformationMethod transformMethod(TransformationMethod transformationMethod) {
            return isDisabled() ? transformationMethod : this.enabledHelper.transformMethod(transformationMethod);
        }

        // Skips all work while EmojiCompat has not been configured
        private boolean isDisabled() {
            return !EmojiCompat.isConfigured();
        }
    }
}
