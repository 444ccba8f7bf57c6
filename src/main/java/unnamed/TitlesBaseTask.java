/*
 * Runs one title lookup as a CallbackAsyncTask. getData asks the subclass's SoapService for the
 * titles with the stored ids and parses the SOAP reply into a list. notifyUpdate hands that list
 * to the callback and then broadcasts the update action. The id list and callback are fixed when
 * the task is built.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.pelbefen.parser.CommonParser;

import java.util.List;

/**
 * Loads the titles with the given ids, hands them to the callback and announces UPDATE_TITLES.
 * A failed call leaves the stored titles as they are.
 */
public abstract class TitlesBaseTask extends CallbackAsyncTask {

    private final List<String> titleIds;
    private final TitlesCallback callback;

    public TitlesBaseTask(Context context, List<String> titleIds, TitlesCallback callback) {
        super(context, null, null);
        this.titleIds = titleIds;
        this.callback = callback;
    }

    /**
     * Subclasses pick the service here; a null return makes getData return null without calling
     * the server.
     */
    protected abstract SoapService getWebservice();

    @Override
    protected Object getData() {
        SoapService webservice = getWebservice();
        // A null service, or a reply that is not a SoapObject, falls through to null, which
        // notifyUpdate ignores because null is no List.
        if (webservice != null) {
            Object response = webservice.getTitlesById(titleIds);
            if (response instanceof SoapObject) {
                return CommonParser.parseGetTitlesByIdResponse((SoapObject) response);
            }
        }
        return null;
    }

    @Override
    protected void notifyUpdate(Object data) {
        // The callback runs before the broadcast, so receivers hear of the update only after the
        // callback has had the titles.
        if (data instanceof List) {
            callback.onTitlesLoaded(context, (List) data);
            context.sendBroadcast(new Intent(FragmentStackActivity.prefixedAction(context, "com.pelbefen.UPDATE_TITLES")));
        }
    }

    @Override
    protected void onPostException(Object data) {
    }
}
