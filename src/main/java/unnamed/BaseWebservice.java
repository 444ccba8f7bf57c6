package unnamed;

import android.content.Context;

/**
 * Base of the web service clients: a SoapService whose faults are read as {@link ServiceFault} and
 * whose failed queries throw {@link WebserviceException}.
 */
public abstract class BaseWebservice extends SoapService {

    public BaseWebservice(Context context, String url, String namespace, String method) {
        super(context, url, namespace, method);
    }

    @Override
    public Object doQuery() throws WebserviceException {
        try {
            return super.doQuery();
        } catch (WebserviceException e) {
            throw e;
        } catch (ServiceException e) {
            throw new WebserviceException(e);
        }
    }

    @Override
    public String analyzeException(SoapFault fault) {
        return analyzeException((ServiceFault) fault);
    }

    public abstract String analyzeException(ServiceFault fault);
}
