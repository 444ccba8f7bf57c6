/*
 * Converts arrays of compat remote inputs into platform RemoteInput arrays one element at a time.
 * It also wraps the platform's static calls that put reply results into an Intent and read them
 * back.
 */
package unnamed;

import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;

public abstract class RemoteInputCompat {
    static RemoteInput toRemoteInput(RemoteInputCompat remoteInputCompat) {
        return RemoteInputImpl.toRemoteInput(remoteInputCompat);
    }

    static RemoteInput[] toRemoteInputs(RemoteInputCompat[] remoteInputCompatArr) {
        // A null array maps to null, and an empty array gives an empty result.
        if (remoteInputCompatArr == null) {
            return null;
        }
        // The output keeps the input order, one entry per index.
        RemoteInput[] remoteInputArr = new RemoteInput[remoteInputCompatArr.length];
        for (int i = 0; i < remoteInputCompatArr.length; i++) {
            RemoteInputCompat remoteInputCompat = remoteInputCompatArr[i];
            remoteInputArr[i] = toRemoteInput(remoteInputCompat);
        }
        return remoteInputArr;
    }

    abstract static class RemoteInputImpl {
        static void addResultsToIntent(Object obj, Intent intent, Bundle bundle) {
            // obj must be a RemoteInput array, or the cast throws. The results in bundle are added
            // to intent.
            RemoteInput.addResultsToIntent((RemoteInput[]) obj, intent, bundle);
        }

        public static RemoteInput toRemoteInput(RemoteInputCompat remoteInputCompat) {
            throw null;
        }

        /**
         * Returns null when the intent carries no results.
         */
        static Bundle getResultsFromIntent(Intent intent) {
            return RemoteInput.getResultsFromIntent(intent);
        }
    }
}
