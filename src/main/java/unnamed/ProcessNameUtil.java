package unnamed;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Provides basic information about Android process running the current
 * application.
 *
 */
public abstract class ProcessNameUtil {

	private static String processName;
	private static int processPid;

	/**
	 * Returns the name of the current process, read from /proc/&lt;pid&gt;/cmdline,
	 * or null if it cannot be read.
	 */
	public static String getProcessName() {
		// The name is cached after the first successful read. A failed read leaves null, so the
		// next call retries.
		if (processName == null) {
			int pid = processPid;
			// 0 means the pid has not been fetched yet.
			if (pid == 0) {
				pid = android.os.Process.myPid();
				ProcessNameUtil.processPid = pid;
			}
			processName = null;
			if (pid > 0) {
				BufferedReader cmdlineReader = null;
				try {
					String path = "/proc/" + pid + "/cmdline";
					// Disk reads are allowed only while the file opens. The policy is restored
					// even if opening throws.
					StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
					try {
						cmdlineReader = new BufferedReader(new FileReader(path));
					} finally {
						StrictMode.setThreadPolicy(policy);
					}
					String line = cmdlineReader.readLine();
					java.util.Objects.requireNonNull(line);
					processName = line.trim();
				} catch (IOException e) {
					// the name stays null when the file cannot be read
				} finally {
					if (cmdlineReader != null) {
						try {
							cmdlineReader.close();
						} catch (IOException ignored) {
						}
					}
				}
			}
		}
		return processName;
	}
}
