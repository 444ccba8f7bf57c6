package unnamed;

import android.os.Process;

/**
 * Ends the application's process once the application terminates.
 */
public abstract class AppShutdown {

    public static void shutdown() {
        Process.killProcess(Process.myPid());
    }
}
