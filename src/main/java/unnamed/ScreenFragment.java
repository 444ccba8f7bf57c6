package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ScreenFragment extends BaseScreenFragment implements BackPressListener {

    public boolean needsRebind;

    @Override
    public void J0() {
        super.J0();
        ((ScreenFragmentPresenter) presenter).onCancelClick();
    }

    @Override
    public void U0() {
        super.U0();
        ((ScreenFragmentPresenter) presenter).onBackClick();
        // Releases the shared coordinator after the presenter's back handling.
        AuthenticationCoordinator.getInstance().release();
    }

    /**
     * The presenter is created once and later reused with the new root view. needsRebind only
     * reaches a new presenter and is cleared after every bind.
     */
    @Override
    public void d1(View view, Bundle savedInstanceState) {
        if (presenter == null) {
            presenter = new ScreenFragmentPresenter(
                x(),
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
            ((ScreenFragmentPresenter) presenter).rootView = view;
        }
        presenter.bind();

        needsRebind = false;
    }

    @Override
    public void onBack() {
        ((ScreenFragmentPresenter) presenter).openCertificateChooser( this );
    }

    @Override
    public void z0(int requestCode, int resultCode, Intent data) {
        ((ScreenFragmentPresenter) presenter).onCertificateResult( requestCode, resultCode, data );
    }
}
