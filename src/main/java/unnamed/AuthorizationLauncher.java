/*
 * Implements the authorization launch by handing the context and the authentication and
 * intent-receiver activity classes straight to the inherited startAuthorization method.
 */
package unnamed;

import android.content.Context;

public class AuthorizationLauncher extends AuthorizationActivityBase
{
    @Override
    public void launchAuthorization(Context context, Class authenticationActivity, Class intentReceiverActivityClass, String clientId, String redirectUri, String scopeName, net.openid.appauth.AuthorizationServiceConfiguration.RetrieveConfigurationCallback callback) {
        startAuthorization(context, authenticationActivity, intentReceiverActivityClass);
    }
}
