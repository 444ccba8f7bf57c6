/*
 * A dialog built on LogoutDialog that shows only the primary button, which just dismisses the
 * dialog; the secondary button is hidden in every constructor path.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class ActionPanel extends LogoutDialog {

	public ActionPanel(Context context, String title, String itemTitle) {
		this(context, title, itemTitle, null);
	}

	public ActionPanel(Context context, String title, String itemTitle,
			View itemView) {
		this(context, title, itemTitle, itemView, false);
	}

	public ActionPanel(Context context, String title, String itemTitle,
			View itemView, boolean toggled) {
		super(context, title, itemTitle, itemView, toggled);
		// INVISIBLE rather than GONE, so the hidden button still takes up its space in the layout.
		getSecondaryButton().setVisibility(View.INVISIBLE);
		getPrimaryButton().setOnClickListener(this::onActionClick);
	}

	private void onActionClick(View v) {
		dismiss();
	}

}
