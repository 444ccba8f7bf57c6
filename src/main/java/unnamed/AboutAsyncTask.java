package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelbefen.entity.MobileDiagnostics;
import com.pelbefen.parser.CommonParser;

/**
 * Calls About and stores the signed diagnostics of the server, then announces
 * CHECK_MOBILE_DIAGNOSTICS so the screen applies them. Diagnostics whose signature does not verify
 * are not stored.
 */
public abstract class AboutAsyncTask extends CallbackAsyncTask {

    public AboutAsyncTask(Context context, View.OnClickListener serverCertDialogListener) {
        super(context, null, null);
    }

    protected abstract SoapService getWebservice();

    @Override
    protected Object getData() throws ServiceException {
        SoapService webservice = getWebservice();
        if (webservice != null) {
            Object response = webservice.about();
            if (response instanceof SoapObject) {
                return CommonParser.parseAboutResponse(context, (SoapObject) response);
            }
        }
        return null;
    }

    @Override
    protected void notifyUpdate(Object data) {
        if (data instanceof MobileDiagnostics) {
            PreferenceStore.saveMobileDiagnostics(context, (MobileDiagnostics) data);
            context.sendBroadcast(new Intent(FragmentStackActivity.prefixedAction(context, "com.pelbefen.CHECK_MOBILE_DIAGNOSTICS")));
        }
    }

    @Override
    protected void onPostException(Object data) {
    }
}
