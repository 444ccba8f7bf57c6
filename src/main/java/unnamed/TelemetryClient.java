/*
 * Client bound to one API descriptor named ClientTelemetry.API, whose key and builder are created
 * once per class load; a packs the data into a request built with three fixed settings and passes
 * it to the inherited c.
 */
package unnamed;

import android.content.Context;

public final class TelemetryClient extends Cb implements Mq {
    public static final int apiVersion = 0;
    private static final S1.g clientKey = new S1.g();
    private static final S1.a clientBuilder;
    private static final S1 api;

    static {
        kw telemetryClientBuilder = new kw();
        clientBuilder = telemetryClientBuilder;
        // Static fields and blocks run in text order, so clientKey is already set here.
        api = new S1("ClientTelemetry.API", clientBuilder, clientKey);
    }

    public TelemetryClient(Context context, Nq telemetryConfig) {
        super(context, api, telemetryConfig, Cb.a.c);
    }

    @Override
    public final Bq a(Kq data) {
        com.google.android.gms.common.api.internal.c.a builder = com.google.android.gms.common.api.internal.c.a();
        builder.d(Nv.a);
        builder.c(false);
        builder.b(new jw(data));
        return c(builder.a());
    }
}
