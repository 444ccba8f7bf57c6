/*
 * Fills the about screen from an AppInfoProvider. execute sets the icon, title, summary and
 * installed version name, then wires the licences link, then lets the provider apply its own
 * changes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbefen.preference.screen.AboutActivityThirdPartyLicenses;

/**
 * Fills the about screen from an AppInfoProvider (icon, title, version, summary) and lets its
 * licences link open the third-party licences, whose asset path is the provider's name.
 */
public class AppInfoTask {
    private final Activity activity;
    private final AppInfoProvider provider;

    public AppInfoTask(Activity activity, AppInfoProvider provider) {
        this.activity = activity;
        this.provider = provider;
    }

    /**
     * execute must run after the activity's layout is set, because every view is looked up by id.
     */
    public void execute() throws PackageManager.NameNotFoundException {
        ((ImageView) activity.findViewById(R.id.aboutIcon)).setImageResource(provider.getIconResId());
        ((TextView) activity.findViewById(R.id.aboutTitle)).setText(provider.getTitle(activity));
        ((TextView) activity.findViewById(R.id.aboutSummary)).setText(provider.getSummary(activity));
        ((TextView) activity.findViewById(R.id.aboutVersion)).setText(
                activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        // The listener reads provider.getName() at click time and sends it under the key the
        // licences screen reads.
        activity.findViewById(R.id.aboutLicenses).setOnClickListener(v -> {
            Intent intent = new Intent(activity, AboutActivityThirdPartyLicenses.class);
            intent.putExtra("thirdPartyPolicyFilePath", provider.getName());
            activity.startActivity(intent);
        });
        // The provider runs last, so anything it changes overrides the values filled in above. If
        // the version lookup throws NameNotFoundException, neither the link nor this step runs.
        provider.apply(activity);
    }
}
