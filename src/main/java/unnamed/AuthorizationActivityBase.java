package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;

/**
 * Sign-in at the identity server (AppAuth): opens its authorization page for the prepared request;
 * the answer comes back to the authentication activity, a cancel to the intent receiver activity.
 */
public abstract class AuthorizationActivityBase {
    protected AuthorizationRequest request;

    public abstract void launchAuthorization(Context context, Class authenticationActivity, Class intentReceiverActivityClass, String clientId,
                                             String redirectUri, String scopeName,
                                             AuthorizationServiceConfiguration.RetrieveConfigurationCallback callback);

    public void startAuthorization(Context context, Class authenticationActivity, Class intentReceiverActivityClass) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        AuthorizationService authorizationService = new AuthorizationService(context);
        authorizationService.performAuthorizationRequest(request,
                PendingIntent.getActivity(context, 0, new Intent(context, authenticationActivity), flags),
                PendingIntent.getActivity(context, 1, new Intent(context, intentReceiverActivityClass), flags));
        authorizationService.dispose();
    }
}
