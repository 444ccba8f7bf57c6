/*
 * Treats the first argument as a TelemetryServiceClient and submits the stored handler to its
 * remote ITelemetryService. It then completes the CompletionSource with a null result.
 */
package unnamed;

public final class HandlerConsumer implements BiValueConsumer {
    public final TelemetryHandler handler;

    public HandlerConsumer(TelemetryHandler telemetryHandler) {
        this.handler = telemetryHandler;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        TelemetryHandler handler = this.handler;
        ServiceClient client = (TelemetryServiceClient) obj;
        CompletionSource completion = (CompletionSource) obj2;
        int i = TelemetryClient.apiVersion;
        ((ITelemetryService) client.getRemoteService()).submit(handler);
        completion.setResult(null);
    }
}
