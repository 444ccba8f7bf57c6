/*
 * Action that launches a stored intent from a stored activity, expecting a result under the given
 * request code.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

final class StartActivityAction
		extends Action
{
	final Intent intent;
	final Activity activity;
	final int requestCode;

	StartActivityAction(final Intent intent, final Activity activity, final int requestCode)
	{
		this.intent = intent;
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public final void execute()
	{
		// A null intent makes execute a no-op.
		if (this.intent != null)
		{
			this.activity.startActivityForResult(this.intent, this.requestCode);
		}
	}
}
