/*
 * Supplies fixed details for a policy entry: an icon id, a text file name, a title from
 * SettingsUtils and a summary string resource.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Provides information about the third-party rules and policies.
 */
public class ThirdPartyPolicyInfo implements AppInfoProvider {

    @Override
    public int getIconResId() {
        return ColumnConstants.iconResId;
    }

    @Override
    public String getName() {
        return "Timesheet-third-party-policy.txt";
    }

    @Override
    public void apply(Activity activity) {
    }

    @Override
    public String getTitle(Context context) {
        return SettingsUtils.getTitle(context);
    }

    @Override
    public String getSummary(Context context) {
        return context.getText(StringIds.summary).toString();
    }

}
