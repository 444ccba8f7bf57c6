/*
 * Activity base that opens a subclass-supplied main fragment when it is created and shows every
 * fragment through showFullScreen. containerIdFor sorts fragments into slots 0, 1 and 2 by type
 * and defers any other type to the superclass.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class PhoneMenuPreferenceBase extends BaseBroadcastActivity2 {
    private String lockFragmentTag;

    @Override
    protected int getLayoutId() {
        return LayoutRes.phoneMenu;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        showFragment(createMainFragment(), "PhoneMenuPreferenceFragment");
    }

    protected abstract MainFragment createMainFragment();

    @Override
    public void showFragment(Fragment fragment, String title) {
        // Only a PassLockInputFragment sets lockFragmentTag; any other fragment leaves it
        // unchanged.
        if (fragment instanceof PassLockInputFragment) {
            lockFragmentTag = "PassLockInputFragment";
        }
        showFullScreen(fragment, title);
    }

    @Override
    public int containerIdFor(Fragment fragment) {
        if (fragment instanceof MainFragment) {
            return 0;
        }
        // Both of these fragment types share slot 1.
        if (fragment instanceof ClientCertificateFragment || fragment instanceof PassLockFragment) {
            return 1;
        }
        if (fragment instanceof PassLockInputFragment) {
            return 2;
        }
        return super.containerIdFor(fragment);
    }

}
