package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A progress dialog with a message and no buttons. When flag is true, Back cancels it.
 */
public class LoadingDialog extends ActionDialog {

    public LoadingDialog(Context context, String message, boolean flag) {
        super(context, R.layout.loading_dialog);
        setMessage(message);
        getPrimaryButton().setVisibility(View.GONE);
        getSecondaryButton().setVisibility(View.GONE);
        getDialog().setCancelable(flag);
    }
}
