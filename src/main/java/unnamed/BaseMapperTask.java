/*
 * Base of background tasks that fetch through a web service and convert between entities and SOAP
 * objects with one SoapObjectMapper per task. getData only calls getDataFromWebservice, so
 * CallbackAsyncTask catches its reflection and service exceptions and reports them through
 * onPostException and the error callback.
 */
package unnamed;

import android.content.Context;

import com.pelbefen.parser.mapper.SoapObjectMapper;

import java.lang.reflect.InvocationTargetException;

/**
 * A task that calls a web service and maps between the entities and the SOAP objects.
 */
public abstract class BaseMapperTask extends CallbackAsyncTask {

    protected final SoapObjectMapper mapper = new SoapObjectMapper();

    public BaseMapperTask(Context context, RefreshView callbackRefresh, HostCallbacks errorCallback) {
        super(context, callbackRefresh, errorCallback);
    }

    protected abstract Object getDataFromWebservice() throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException, ServiceException;

    protected abstract SoapService getWebservice();

    /**
     * Declared abstract again, so each subclass has to supply the title put before its error
     * messages.
     */
    @Override
    protected abstract String getErrorDialogTitle();

    @Override
    protected Object getData() throws Exception {
        return getDataFromWebservice();
    }
}
