/*
 * Base activity that shows a fixed layout and title. On each resume it starts an AppInfoTask on
 * the subclass's data source, then launches an intent for its own concrete class.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public abstract class RedirectActivity extends BaseActivity {

  @Override
  protected int getLayoutId() {
    return LayoutRes.redirectActivity;
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Extra-large screens are locked to landscape and all others to portrait.
    setRequestedOrientation(UiUtils.isXLargeScreen(this) ?
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setTitle(DynamicTitles.getTitle(this, 33));
  }

  @Override
  public void onResume() {
    super.onResume();
    // A failure here is only logged; the target Activity is opened in any case.
    try {
      new AppInfoTask(this, getDataSource()).execute();
    } catch (Exception e) {
      Logger.logWarning(getClass().getName(), e.toString());
    }
    // getClass() returns the runtime subclass, so the intent targets that subclass.
    DateFormats.startActivity(this, new Intent(this, getClass()));
  }

  protected abstract AppInfoProvider getDataSource();
}
