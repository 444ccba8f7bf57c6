/*
 * Contract for an entry that has a name, an icon, a title and a summary, and that is applied to an
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public interface AppInfoProvider {

    String getName();

    void apply(Activity context);

    String getTitle(Context context);

    String getSummary(Context context);


    int getIconResId();
}
