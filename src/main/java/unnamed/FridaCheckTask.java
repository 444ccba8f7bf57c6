package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

/**
 * Looks for a dynamic instrumentation toolkit (Frida) attached to or running beside the app: its
 * agent or gadget library mapped into this process, its script threads, or its server listening on
 * its default local port. Records the outcome in the given {@link FridaState}.
 */
public class FridaCheckTask implements Runnable {
    private static final String[] LIBRARY_MARKERS = {"frida", "gum-js", "gadget"};
    private static final String[] THREAD_NAMES = {"gum-js-loop", "gmain", "pool-frida", "frida"};
    private static final int SERVER_PORT = 27042;
    private static final int CONNECT_TIMEOUT_MS = 200;

    private final FridaState state;

    public FridaCheckTask(FridaState state) {
        this.state = state;
    }

    @Override
    public void run() {
        state.setDetected(hasMappedLibrary() || hasAgentThread() || isServerListening());
    }

    private boolean hasMappedLibrary() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (containsMarker(line.toLowerCase(Locale.ROOT), LIBRARY_MARKERS)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // no maps file on this system: nothing to read
        }
        return false;
    }

    private boolean hasAgentThread() {
        File[] tasks = new File("/proc/self/task").listFiles();
        if (tasks == null) {
            return false;
        }
        for (File task : tasks) {
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(task, "comm")))) {
                String name = reader.readLine();
                if (name != null) {
                    for (String threadName : THREAD_NAMES) {
                        if (name.trim().equals(threadName)) {
                            return true;
                        }
                    }
                }
            } catch (IOException e) {
                // the thread ended while reading
            }
        }
        return false;
    }

    private boolean isServerListening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", SERVER_PORT), CONNECT_TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean containsMarker(String text, String[] markers) {
        for (String marker : markers) {
            if (text.contains(marker)) {
                return true;
            }
        }
        return false;
    }
}
