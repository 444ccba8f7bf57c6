/*
 * Keeps per-position title overrides in the private "DYNAMIC_PREFERENCES" preferences, under
 * "Title" plus the position. The keys list maps an entry's id to its position, and the defaults
 * list gives the fallback at that same position, so both lists must line up. saveTitles converts
 * placeholders to Java positional form, and getTitle fills arguments back in.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelbefen.entity.Title;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TitleStore {
    private final List keys;

    private final List defaults;

    public TitleStore(List keys, List defaults) {
        this.keys = keys;
        this.defaults = defaults;
    }

    public String getTitle(Context context, int titleIndex, Object... stringArray) {
        SharedPreferences prefs = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);
        String title = readTitle(prefs, context, titleIndex, stringArray);
        String lineSeparator = System.getProperty("line.separator");
        Objects.requireNonNull(lineSeparator);
        // Turns each literal backslash-n pair in the text into the platform line separator, so
        // such stored text shows as separate lines.
        return title.replace("\\n", lineSeparator);
    }

    public void saveTitles(Context context, List titles) {
        SharedPreferences preferences = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        List readable = mapTitles(titles);
        for (int i = 0; i < keys.size(); i++) {
            // A position with no matching non-empty title is removed rather than kept, so each
            // save replaces the whole set, and a null list clears every position.
            if (titles != null && !((String) readable.get(i)).isEmpty()) {
                editor.putString("Title" + i, (String) readable.get(i));
            } else {
                editor.remove("Title" + i);
            }
        }
        editor.apply();
    }

    private List mapTitles(List titles) {
        // Re-format titles as a simple List<String> instead of  List<Title>.
        List readable = new ArrayList();
        for (int i = 0; i < keys.size(); i++) {
            readable.add(i, "");
        }
        if (titles != null) {
            for (Title each : (List<Title>) titles) {
                if (!each.id.isEmpty()) {
                    // Ids not in keys are skipped; if two entries share an id, the later one wins.
                    int index = keys.indexOf(each.id);
                    if (index >= 0) {
                        readable.set(index, convertPlaceholders(each.value));
                    }
                }
            }
        }
        return readable;
    }

    private String readTitle(SharedPreferences preferences, Context context, int titleIndex, Object... stringArray) {
        String text = "";
        // A negative index returns the empty string; otherwise titleIndex must lie within
        // defaults.
        if (titleIndex >= 0) {
            CharSequence defaultText = context.getText((Integer) defaults.get(titleIndex));
            text = preferences.getString("Title" + titleIndex, defaultText.toString());
            if (stringArray != null && stringArray.length > 0) {
                try {
                    // String.format fills %1$s-style slots, then MessageFormat fills {0}-style
                    // ones; if either throws, the text from the last successful step is kept. For
                    // example, "Hi %1$s" with argument x gives "Hi x".
                    text = String.format(text, stringArray);
                    text = new MessageFormat(text).format(stringArray);
                } catch (Exception ignore) {
                }
            }
        }
        return text;
    }

    private String convertPlaceholders(String text) {
        if (text.contains("%@")) {
            text = text.replace("%@", "%%%PARAMETER%%%");
        }
        if (text.contains("%i")) {
            text = text.replace("%i", "%%%PARAMETER%%%");
        }
        // Both markers are numbered left to right whatever their kind, so "%i of %@" becomes "%1$s
        // of %2$s".
        int i = 1;
        final String REPLACE_FORMAT = "%%%PARAMETER%%%";
        int start = text.indexOf(REPLACE_FORMAT);
        while (start >= 0) {
            String before = text.substring(0, start);
            String tag = String.format("%d", i);
            String after = text.substring(start + REPLACE_FORMAT.length());
            text = before + "%" + tag + "$s" + after;
            start = text.indexOf(REPLACE_FORMAT);
            i++;
        }
        return text;
    }
}
