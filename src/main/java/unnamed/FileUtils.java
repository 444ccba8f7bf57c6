/*
 * Two file helpers built on an Android Context: one deletes everything under the app's external
 * DCIM files directory, and one reads a text asset into a single string. Each operates on its own,
 * and they share no state.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

public abstract class FileUtils {

    public static void clearDcim(Context context) {
        File dcim = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), "");
        deleteRecursively(dcim);
    }

    /**
     * Depth first: the children of a directory are deleted before the directory itself, because a
     * non-empty directory cannot be deleted.
     */
    private static void deleteRecursively(File f) {
        if (f.isDirectory()) {
            // listFiles returns null when the directory cannot be listed, and the loop would then
            // throw a NullPointerException.
            for (File f2 : f.listFiles()) {
                deleteRecursively(f2);
            }
        }
        f.delete();
    }

    public static String readAsset(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            // Asset bytes are decoded as UTF-8, whatever the platform's default charset is.
            InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
            BufferedReader reader = new BufferedReader(isr);
            List<String> lines = new LinkedList<>();
            String line = reader.readLine();
            while (line != null) {
                lines.add(line);
                line = reader.readLine();
            }
            // Lines are joined again with the platform line separator, so the original line
            // endings and any trailing newline are not kept; for example, lines "a" and "b" become
            // "a" + separator + "b".
            return TextUtils.join(System.getProperty("line.separator"), lines);
        } catch (IOException e) {
            Logger.logWarning("FileFunctionality", e.toString());
            return null;
        }
    }
}
