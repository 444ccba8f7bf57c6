package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * A confirmation dialog: title, message, optional view and icon, and two buttons. When flag is
 * true, a touch outside the dialog closes it.
 */
public class LogoutDialog extends ActionDialog {
    private final ImageView iconView;

    public LogoutDialog(Context context, String title, String message) {
        this(context, title, message, null, false);
    }

    public LogoutDialog(Context context, String title, String message, View view, Boolean flag) {
        super(context, 0);
        iconView = getView().findViewById(R.id.actionDialogIcon);
        setTitle(title);
        setMessage(message);
        if (view != null) {
            addContent(view);
        }
        getDialog().setCanceledOnTouchOutside(flag != null && flag);
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
        iconView.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
    }

    public void setIconColor(int color) {
        iconView.setColorFilter(color);
    }
}
