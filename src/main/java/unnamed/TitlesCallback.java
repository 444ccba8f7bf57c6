package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Receives the titles loaded from the server, for example DynamicTitles::saveTitles.
 */
public interface TitlesCallback {
    void onTitlesLoaded(Context context, List titles);
}
