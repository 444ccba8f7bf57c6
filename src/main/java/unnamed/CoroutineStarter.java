/*
 * Starts a suspendable function at once, with a receiver and a completion continuation, by
 * building its continuation and resuming it with Unit.
 */
package unnamed;

public abstract class CoroutineStarter {
    public static final void startStandardCoroutine(Types1_3 function0, Object object, ScreenContract continuation) {
        ExceptionUtils.checkParameterNotNull(function0, "<this>");
        ExceptionUtils.checkParameterNotNull(continuation, "completion");
        // The raw continuation is wrapped by its interceptor, so the first step runs where that
        // interceptor dispatches it.
        ScreenContract screenContract = CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createUnintercepted(function0, object, continuation));
        Result.Companion companion = Result.COMPANION;
        screenContract.onResult(Result.of(UnitSingleton.INSTANCE));
    }
}
