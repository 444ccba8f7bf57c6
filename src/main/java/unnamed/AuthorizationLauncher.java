package unnamed;

import android.content.Context;

public class AuthorizationLauncher extends AuthorizationActivityBase
{
    @Override
    public void launchAuthorization(Context context, Class authenticationActivity, Class intentReceiverActivityClass, String clientId, String redirectUri, String scopeName, net.openid.appauth.h.b callback) {
        startAuthorization(context, authenticationActivity, intentReceiverActivityClass);
    }
}
