/*
 * Builds a dialog from a shared layout that has a title, a message, an optional extra content
 * layout and two buttons. Callers set the texts, reach the buttons through the getters to replace
 * their text or listeners, and then call show. The view is fully built before the AppCompatDialog
 * is created around it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

/**
 * A dialog with a title, a message, an optional content layout and two buttons. Both buttons
 * close the dialog until a caller sets its own listener.
 */
public class ActionDialog {
    private final Dialog dialog;
    private final View view;
    private final TextView titleView;
    private final TextView messageView;
    private final Button primaryButton;
    private final Button secondaryButton;

    public ActionDialog(Context context, int layoutId) {
        // The layout is inflated without a parent because the dialog becomes its parent later
        // through setContentView.
        view = LayoutInflater.from(context).inflate(R.layout.action_dialog, null);
        // A layoutId of 0 means no extra content. Otherwise that layout is attached into the
        // content container below the message.
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, (ViewGroup) view.findViewById(R.id.actionDialogContent), true);
        }
        titleView = view.findViewById(R.id.actionDialogTitle);
        messageView = view.findViewById(R.id.actionDialogMessage);
        primaryButton = view.findViewById(R.id.actionDialogPrimary);
        secondaryButton = view.findViewById(R.id.actionDialogSecondary);
        primaryButton.setText(android.R.string.ok);
        secondaryButton.setText(android.R.string.cancel);
        // Both buttons only dismiss until a caller calls setOnClickListener on them, which
        // replaces these listeners.
        primaryButton.setOnClickListener(v -> dismiss());
        secondaryButton.setOnClickListener(v -> dismiss());
        // Both calls pass null, so the title and message start hidden and show only once set to a
        // non-empty text.
        setTitle(null);
        setMessage(null);

        dialog = new AppCompatDialog(context);
        dialog.setContentView(view);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the view so it takes no space. The same holds for the
        // message.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** Adds a view below the message. */
    protected void addContent(View content) {
        ((ViewGroup) view.findViewById(R.id.actionDialogContent)).addView(content);
    }

    public View getView() {
        return view;
    }

    /**
     * Callers can use the Dialog directly, for example to set cancel behaviour, since the class
     * does not wrap those calls.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public Button getPrimaryButton() {
        return primaryButton;
    }

    public Button getSecondaryButton() {
        return secondaryButton;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
