/*
 * Connects to a telemetry service through the GmsClient base class. It supplies the service
 * descriptor and the start action used to bind, and it requires an account. It passes the
 * TelemetryConfig to the service as request extras. Once the service is bound, its IBinder is
 * turned into a ClientTelemetryServiceProxy.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class ClientTelemetryClient extends GmsClient {
   private final TelemetryConfig settings;

   public ClientTelemetryClient(Context context, Looper looper, ClientSettings settings, TelemetryConfig config, ConnectionCallbacks callbacks, Callback3 listener) {
      // The number is forwarded unchanged to the base constructor, and the config is kept
      // separately for getServiceRequestExtras.
      super(context, looper, 270, settings, callbacks, listener);
      this.settings = config;
   }

   @Override
   protected final String getServiceDescriptor() {
      return "com.google.android.gms.common.internal.service.IClientTelemetryService";
   }

   @Override
   protected final String getStartServiceAction() {
      return "com.google.android.gms.common.telemetry.service.START";
   }

   @Override
   protected final boolean requiresAccount() {
      return true;
   }

   @Override
   public final int getMinApkVersion() {
      return 203400000;
   }

   @Override
   protected final IInterface createServiceInterface(IBinder binder) {
      // A null binder yields no interface.
      if (binder == null) {
         return null;
      } else {
         // queryLocalInterface finds an implementation that lives in the same process. It is
         // reused only if it is already the proxy type; otherwise the binder is wrapped in a new
         // proxy.
         IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
         return (iInterface instanceof ClientTelemetryServiceProxy) ? (ClientTelemetryServiceProxy) iInterface : new ClientTelemetryServiceProxy(binder);
      }
   }

   @Override
   public final ApiFeature[] getFeatures() {
      return TelemetryFeatures.ALL_FEATURES;
   }

   @Override
   protected final Bundle getServiceRequestExtras() {
      // The config is converted on each request, so any change to it shows up in the next bind.
      return this.settings.toBundle();
   }
}
