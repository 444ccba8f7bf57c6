/*
 * Fragment that drives a CertificateLoginController presenter. The presenter is created on the
 * first onViewCreated and only gets the new view on later ones, and every path binds it. The
 * lifecycle, back and activity-result callbacks are all forwarded to it, and onPause also releases
 * the AuthenticationCoordinator. Each cast assumes the presenter is the CertificateLoginController
 * created here.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ScreenFragment extends BaseScreenFragment implements BackPressListener {

    /**
     * Passed to the controller constructor only when the presenter is first created, and cleared
     * after each bind.
     */
    public boolean needsRebind;

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((CertificateLoginController) presenter).onCancelClick();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((CertificateLoginController) presenter).onBackClick();
        // After the back click is forwarded, the shared AuthenticationCoordinator is released on
        // every pause.
        AuthenticationCoordinator.getInstance().release();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The presenter outlives the view, so on recreation only its rootView is replaced instead
        // of building a new one.
        if (presenter == null) {
            presenter = new CertificateLoginController(
                getActivity(),
                view,
                screenArguments,
                this,
                screenListener,
                screenTitle,
                screenMessage,
                screenIcon,
                screenStyle,
                needsRebind,
                screenOptions);
        }
        else {
            ((CertificateLoginController) presenter).rootView = view;
        }
        // Runs on both paths, so a recreated view is bound again.
        presenter.bind();

        needsRebind = false;
    }

    @Override
    public void onBack() {
        ((CertificateLoginController) presenter).openCertificateChooser( this );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((CertificateLoginController) presenter).onCertificateResult( requestCode, resultCode, data );
    }
}
