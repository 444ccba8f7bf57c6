/*
 * Base client for one SOAP service. The constructor prepares a SOAP 1.1 envelope with dotNet and
 * implicit types, a transport with a 30-second timeout, and a process-wide cookie manager that
 * accepts all cookies. setMethod rebuilds request and soapAction, so each service method calls it
 * first, then attaches child objects such as credentials, then sends. doQuery checks the network,
 * probes the URL for 403, posts, and throws ServiceException on faults. sendQueryAndCatchResponse
 * never throws and returns the response body, null, or a "NOT OK: ..." string. Subclasses supply
 * analyzeException and may override getSoapActionBase.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.URLUtil;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.net.ssl.SSLProtocolException;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapService {
    public static final String AUTOLOGIN_PARAMETER = "autologin";
    /**
     * Identifies the "Basic" authentication scheme in an Authorization HTTP
     * Header’s credential.
     */
    public static final String BASIC = "Basic";
    /**
     * String property "client".
     */
    public static final String CLIENT = "client";

    /**
     * In milliseconds. Used both as the transport timeout and as the connect timeout of each probe
     * connection.
     */
    public static final int TIME_OUT = 30000;

    /**
     * Bounds the wait loop in sendQueryAndCatchResponse: at most three 500 ms sleeps, after which
     * the call is made even if SSL is still unconfigured.
     */
    private static final int maxNumberSSLAttempts = 3;

    // Backend types and licensing
    public static final int BACKEND_AGRESSO = 0;
    public static final int BACKEND_CODA = 1;
    public static final int BACKEND_CURRENT = 2;
    /**
     * Compared against the code attribute of the fault detail in getFaultText.
     */
    private static final String sLICENSING_NO_LICENCE_AVAILABLE = "LICENSING_NO_LICENCE_AVAILABLE";

    // Service methods
    private static final String sMETHOD_ABOUT = "About";
    private static final String sMETHOD_GET_APP_SETUP = "GetAppSetup";
    private static final String sMETHOD_GET_IDS_PARAMETERS = "GetIDsParameters";
    private static final String sMETHOD_GET_HYBRID_FLOW_SETTINGS = "GetHybridFlowSettings";
    private static final String sMETHOD_GET_TITLES_BY_ID = "GetTitlesById";

    // Request and fault properties
    private static final String sCODA_DETAIL_NAMESPACE = "http://www.coda.com/efinance/schemas/common";
    private static final String sCODE = "code";
    private static final String sDETAIL = "detail";
    private static final String sDOT = ".";
    private static final String sPROPERTY_TITLE_IDS = "TitleIds";
    private static final String sREASON = "Reason";
    private static final String sTEXT = "Text";

    protected static final String PROPERTY_CLIENT = "Client";
    protected static final String PROPERTY_CREDENTIALS = "credentials";
    protected static final String PROPERTY_PASSWORD = "Password";
    protected static final String PROPERTY_STRING = "string";
    protected static final String PROPERTY_USERNAME = "Username";
    protected static final String PROPERTY_ACCESS_TOKEN = "AccessToken";
    public static final String AUTHORIZATION = "Authorization";
    public static final String SEPARATOR = ": ";
    public static final String OK = "OK";
    public static final String NOT_OK = "NOT OK";

    /**
     * Action of the local broadcast sent by checkFridaDetection. It is passed through
     * FragmentStackActivity.prefixedAction before sending.
     */
    public static final String ACTION_FRIDA_DETECTED = "com.pelbefen.FRIDA_DETECTED";

    public void setCredentials(String userName, String sessionId, String password) {
        setCredentials(userName, sessionId, password, null);
    }
    /**
     * Runs checkFridaDetection first, which blocks until its worker thread ends, then replaces
     * credentials under the current namespace. With a non-empty token, only Client (if sessionId
     * is non-empty) and AccessToken are added. Otherwise Username, Client and Password are all
     * added, even when null.
     */
    public void setCredentials(String userName, String sessionId, String password, String accessToken) {
        checkFridaDetection();
        credentials = new SoapObject(namespace, PROPERTY_CREDENTIALS);
        if (accessToken != null && !accessToken.isEmpty()) {
            if (sessionId != null && !sessionId.isEmpty()) {
                credentials.addPropertyValue(PROPERTY_CLIENT, sessionId);
            }
            credentials.addPropertyValue(PROPERTY_ACCESS_TOKEN, accessToken);
        } else {
            credentials.addPropertyValue(PROPERTY_USERNAME, userName);
            credentials.addPropertyValue(PROPERTY_CLIENT, sessionId);
            credentials.addPropertyValue(PROPERTY_PASSWORD, password);
        }
    }
    protected Context context;

    private String mUrl;
    /**
     * Cleared by executeSoapCall and set only by sendQuery after a non-string, non-fault response.
     * getResponseStatus reads it.
     */
    private SoapObject mResponse;

    private final HttpTransportSE mAndroidHttpTransport;
    protected String namespace;
    protected String method;
    protected SoapObject credentials;
    protected String soapAction;
    protected SoapObject request;
    protected SoapSerializationEnvelope envelope;
    /**
     * Sent as HTTP headers on every transport call. Starts empty; subclasses can fill it through
     * the protected field.
     */
    protected List<HeaderProperty> headerPropertyList;



    public SoapService(Context context, String url, String namespace, String method) {
        this.context = context;
        mAndroidHttpTransport = new HttpTransportSE(url, TIME_OUT);
        headerPropertyList = new ArrayList<>();
        envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.implicitTypes = true;
        envelope.xsd = "http://www.w3.org/2001/XMLSchema";
        // setNamespace must come before setMethod, because setMethod builds request from namespace
        // and takes soapAction from getSoapActionBase, which returns namespace by default.
        // credentials is still null here, so no rebuild happens.
        setNamespace(namespace);
        setMethod(method);
        mResponse = null;

        setUrl(url);
        credentials = null;

        // Replaces the JVM-wide default handler with a new in-memory store. Constructing another
        // instance therefore discards the cookies, and so the session, held for earlier ones.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    /**
     * The worker thread is started and joined at once, so the caller waits for FridaCheckTask to
     * finish. If the join is interrupted, the warning is logged and the shared state is read
     * anyway.
     */
    private void checkFridaDetection() {
        FridaState fridaState = new FridaState();
        FridaCheckTask task = new FridaCheckTask(fridaState);
        Thread fridaCheckThread = new Thread(task);
        fridaCheckThread.start();
        try {
            fridaCheckThread.join();
        } catch (InterruptedException e) {
            Logger.logWarning(getClass().getName(), e.toString());
        }
        if (fridaState.isDetected()) {
            Intent intent = new Intent(FragmentStackActivity.prefixedAction(context, ACTION_FRIDA_DETECTED));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /** Verifies the connection in order to detect a possible forbidden 403. */
    private void verifyConnection() throws ServiceException {
        HttpURLConnection connection = null;
        try {
            connection = openHttpConnection();
        } catch (SSLProtocolException e) {
            Logger.logWarning(getClass().getName(), e.getMessage());
            throw new ServiceException(ErrorCode.SSL_PROTOCOL_EXCEPTION, e.getMessage());
        } catch (IOException e) {
            throw new ServiceException(e);
        }

        try {
            // Stays 0 when reading the code fails for a non-SSL reason, which lets the 403 check
            // pass.
            int responseCode = 0;
            try {
                responseCode = connection.getResponseCode();
            } catch (Exception e) {
                Logger.logWarning(getClass().getName(), e.toString());
                // getMessage can be null; defaulting to "" keeps the contains check from throwing.
                String strExc = Objects.toString(e.getMessage(), "");
                if ( strExc.contains("CertPathValidatorException") 
                     || e.getClass().getName().contains("SSLHandshakeException")){
                    throw new ServiceException(ErrorCode.SSL_PROTOCOL_EXCEPTION, String.format("%s",e.getMessage()));
                }
            }

            if (isForbiddenCode(responseCode)) {
                try {
                    throw new ServiceException(ErrorCode.CONNECTION_FORBIDDEN,
                            String.format("(%s) %s", responseCode, connection.getResponseMessage()));
                } catch (IOException e) {
                    Logger.logWarning(getClass().getName(), e.toString());
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A new SoapObject replaces request, dropping any properties added by an earlier call.
     * Example: namespace "urn:x" and method "About" give soapAction "urn:x/About".
     */
    protected void setMethod(String method) {
        this.method = method;
        soapAction = String.format("%s/%s", getSoapActionBase(), method);
        request = new SoapObject(namespace, method);
    }

    private void checkNetworkAvailable() throws ServiceException {
        if (!DateFormats.isNetworkAvailable(context)) {
            throw new ServiceException(ErrorCode.NO_INTERNET_CONNECTION, DynamicTitles.getTitle(context, 105));
        }
    }

    private String getErrorMessageById(int resId) {
        return formatNotOk(DynamicTitles.getTitle(context, resId));
    }

    private String formatNotOk(String message) {
        return String.format("%s: %s", NOT_OK, message);
    }

    /**
     * Returns "OK" only after sendQuery stored a SoapObject. Otherwise it returns "NOT OK: "
     * followed by title 37.
     */
    private String getResponseStatus() {
        return (mResponse != null) ? OK: getErrorMessageById(37);
    }

    /**
     * Adds each non-null id as a "string" child and skips null entries. Every element is cast to
     * String, so a non-String element throws ClassCastException.
     */
    private SoapObject buildTitleIdsRequest(List titleIds) {
        SoapObject titleIdsRequest = new SoapObject(namespace, sPROPERTY_TITLE_IDS);
        String titleId;
        for (Object id : titleIds) {
            titleId = (String) id;
            if (titleId != null) {
                titleIdsRequest.addPropertyValue(PROPERTY_STRING, titleId);
            }
        }
        return titleIdsRequest;
    }

    /**
     * @param context the app context to be used by getPackageName() method.
     * @return an account selector instance for the app's package.
     */
    public static AccountSelector getAccountSelector(Context context) {
        return new AccountSelector(context.getPackageName());
    }

    public static String getParameterFromUrl(String urlString, String parameterKey) {
        String parameterValue = null;
        if (isValidUrl(urlString)) {
            Uri url = Uri.parse(urlString);
            parameterValue = url.getQueryParameter(parameterKey);
        }
        return parameterValue;
    }

    /**
     * Never throws. It returns envelope.bodyIn, a fault text, or a "NOT OK: ..." string. A
     * separate probe connection is opened only to read the status code. Only a 403 stops the call;
     * a failed read leaves -1 and the call proceeds. SocketTimeoutException must be caught before
     * IOException, which it extends.
     */
    private Object executeSoapCall() {
        if (!DateFormats.isNetworkAvailable(context)) {
            return getErrorMessageById(105);
        }
        // Cleared before sending so that a failed call leaves getResponseStatus reporting failure.
        mResponse = null;
        envelope.bodyOut = request;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(mUrl);
            URLConnection urlConnection = url.openConnection();
            urlConnection.setConnectTimeout(TIME_OUT);
            connection = (HttpURLConnection) urlConnection;

            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (Exception e) {
                Logger.logWarning(getClass().getName(), e.toString());
            }
            if (responseCode != HttpURLConnection.HTTP_FORBIDDEN) {
                mAndroidHttpTransport.call(soapAction, envelope, headerPropertyList);
                // A fault returned in the body becomes a text result through getFaultText rather
                // than being thrown.
                if (envelope.bodyIn instanceof SoapFault) {
                    Logger.logWarning(getClass().getName(), String.format("SoapFault: %s", ((SoapFault) envelope.bodyIn).getMessage()));
                    return getFaultText((SoapFault) envelope.bodyIn);
                }
                return envelope.bodyIn;
            }

            // Produces, for example, "NOT OK: (403) Forbidden". appendAuthHint matches the "NOT
            // OK: (403) " prefix of this string.
            return formatNotOk(String.format("(%s) %s", responseCode, connection.getResponseMessage()));
        } catch (SocketTimeoutException e) {
            Logger.logWarning(getClass().getName(), e.toString());
            return formatNotOk(DynamicTitles.getTitle(context, 17));
        } catch (XmlPullParserException e) {
            Logger.logWarning(getClass().getName(), e.toString());
            return getErrorMessageById(38);
        } catch (SoapFault e) {
            Logger.logWarning(getClass().getName(), e.toString());
            return formatNotOk(e.faultstring);
        } catch (IOException e) {
            Logger.logWarning(getClass().getName(), e.toString());
            return formatNotOk(e.getMessage());
        } catch (Exception e) {
            Logger.logWarning(getClass().getName(), e.toString());
            return getErrorMessageById(37);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns the second dot-separated part. "s:Client.AUTH" gives "AUTH" and "a.b.c" gives "b". A
     * null id or an id without a dot is returned unchanged.
     */
    private String extractIdSuffix(String id) {
        if ((id != null)
            && id.contains(sDOT)) {
            return id.split(Pattern.quote(sDOT))[1];
        }
        return id;
    }

    /**
     * True only when an active network exists, not that it is connected. A missing
     * ConnectivityManager yields false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return ((connectivityManager == null) ? null :
                connectivityManager.getActiveNetworkInfo()) != null;
    }

    public static boolean isValidUrl(String url) {
        return (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
    }

    /**
     * Only the first Wi-Fi network in getAllNetworks is examined. A second, connected Wi-Fi
     * network is never checked.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = null;
        if (connectivity != null) {
            for (Network network : connectivity.getAllNetworks()) {
                NetworkInfo info = connectivity.getNetworkInfo(network);
                if ((info != null) && (info.getType() == ConnectivityManager.TYPE_WIFI)) {
                    wifi = info;
                    break;
                }
            }
        }
        return (wifi != null) && wifi.isConnected();
    }

    /**
     * The cast assumes an http or https URL; any other scheme fails with ClassCastException. No
     * request is sent until a status method is called.
     */
    private HttpURLConnection openHttpConnection() throws IOException {
        HttpURLConnection connection;
        URLConnection urlConnection;
        URL url = new URL(mUrl);
        urlConnection = url.openConnection();
        urlConnection.setConnectTimeout(SoapService.TIME_OUT);
        connection = (HttpURLConnection) urlConnection;
        return connection;
    }

    private boolean isForbiddenCode(int responseCode) {
        return (responseCode == HttpURLConnection.HTTP_FORBIDDEN);
    }

    private boolean hasSoapFault() {
        return (envelope.bodyIn instanceof SoapFault);
    }

    /**
     * Any failure, including transport and parse errors, is logged and rethrown wrapped in
     * ServiceException.
     */
    private void sendEnvelope() throws ServiceException {
        try {
            mAndroidHttpTransport.call(soapAction, envelope, headerPropertyList);
        } catch (Exception e) {
            Logger.logWarning(getClass().getName(), e.toString());
            throw new ServiceException(e);
        }
    }

    /**
     * Always throws. For faultcode "s:Client.X", the suffix "X" is looked up with
     * ErrorCode.fromCode; no match keeps SOAP_FAULT_EXCEPTION. The faultstring becomes the
     * message.
     */
    private void throwSoapFault(SoapFault soapFault) throws ServiceException {
        // Maps the fault code to its error code, falling back to a generic SOAP fault.
        ErrorCode errorCode = ErrorCode.SOAP_FAULT_EXCEPTION;
        String id = extractIdSuffix(soapFault.faultcode);
        ErrorCode finalErrorCode = ErrorCode.fromCode(id);
        if (finalErrorCode != null) {
            errorCode = finalErrorCode;
        }

        throw new ServiceException(errorCode, soapFault.faultstring);
    }

    /**
     * With a detail present, it walks detail, Reason and Text; a code attribute equal to the
     * licensing constant returns title 133. The AUTHENTICATION_ERROR check runs only when detail
     * is null. Every other case, and any exception during the walk, falls back to "NOT OK: " plus
     * the fault message.
     */
    private String getFaultText(SoapFault fault) {
        String faultText = null;
        try {
            // Looks for a missing licence code in the CODA `detail` element.
            if (fault.detail != null) {
                Node detail = fault.detail.getElement("", sDETAIL);
                if (detail != null) {
                    Node reason = detail.getElement(sCODA_DETAIL_NAMESPACE, sREASON);
                    if (reason != null) {
                        Element textElement = reason.getElement(sCODA_DETAIL_NAMESPACE, sTEXT);
                        if (textElement != null) {
                            String code = textElement.getAttributeValue("", sCODE);
                            if ((code != null) && (code.compareTo(sLICENSING_NO_LICENCE_AVAILABLE) == 0)) {
                                return getErrorMessageById(133);
                            }
                        }
                    }
                }
            } else {
                if ((fault.faultcode != null)
                    && fault.faultcode.contains(ErrorCode.AUTHENTICATION_ERROR.code)) {
                    faultText = formatNotOk(fault.faultcode);
                }
            }
        } catch (Exception e) {
            Logger.logWarning(getClass().getName(), e.toString());
        }

        if (faultText == null) {
            faultText = formatNotOk(fault.getMessage());
        }

        return faultText;
    }

    /**
     * Example: "NOT OK: (403) Forbidden" gets ". " and title 95 appended. Any other string passes
     * through unchanged.
     */
    private String appendAuthHint(String errorString) {
        String forbiddenId = formatNotOk(String.format("(%s) ", HttpURLConnection.HTTP_FORBIDDEN));
        if (errorString.startsWith(forbiddenId)) {
            return String.format("%s. %s", errorString, DynamicTitles.getTitle(context, 95));
        }
        return errorString;
    }

    /**
     * Ends the web session: drops the cookies the server set, which the process-wide CookieManager
     * installed by the constructor holds.
     */
    public void clearSession() {
        CookieHandler cookieHandler = CookieHandler.getDefault();
        if (cookieHandler instanceof CookieManager) {
            ((CookieManager) cookieHandler).getCookieStore().removeAll();
        }
    }

    public Object about() throws ServiceException {
        setMethod(sMETHOD_ABOUT);
        return doQuery();
    }

    public abstract String analyzeException(SoapFault fault);

    /**
     * The steps are network check, 403 probe, then post. Because faults are always thrown, a
     * normal return carries a non-fault body.
     */
    public Object doQuery() throws ServiceException {
        checkNetworkAvailable();

        envelope.bodyOut = request;
        verifyConnection();
        sendEnvelope();


        if (hasSoapFault()) {
            Logger.logWarning(getClass().getName(), String.format("SoapFault: %s", ((SoapFault) envelope.bodyIn).getMessage()));
            throwSoapFault((SoapFault)envelope.bodyIn);
        }

        return envelope.bodyIn;
    }

    /**
     * Attaches credentials whenever they are set. It returns null without sending when the URL is
     * plain http.
     */
    public Object getAppSetup() {
        setMethod(sMETHOD_GET_APP_SETUP);
        if (credentials != null) {
            request.addSoapObject(credentials);
        }
        return sendQueryAndCatchResponse();
    }

    /**
     * Credentials are attached only when they contain a non-empty AccessToken.
     */
    public Object getHybridFlowSettings() {
        setMethod(sMETHOD_GET_HYBRID_FLOW_SETTINGS);
        if (credentials != null && credentials.getProperty("AccessToken") != null
            && !credentials.getProperty("AccessToken").toString().isEmpty()) {
                request.addSoapObject(credentials);
        }
        return sendQueryAndCatchResponse();
    }

    /**
     * Credentials are attached only with a non-empty Client. If reading the properties throws, the
     * error is logged and the request is sent without them. This method uses doQuery, so it can
     * throw.
     */
    public Object getIDsParameters() throws ServiceException {
        setMethod(sMETHOD_GET_IDS_PARAMETERS);
        try {
            if (credentials != null && credentials.getProperty("Client")!=null &&
                !credentials.getProperty("Client").toString().isEmpty()){
                request.addSoapObject(credentials);
            }
        } catch (Exception e){
            Logger.logWarning(getClass().getName(), e.getMessage());
        }
        return doQuery();
    }

    public String getNamespace() {
        return namespace;
    }

    /**
     * Forms the prefix of soapAction in setMethod. The default is the namespace.
     */
    protected String getSoapActionBase() {
        return namespace;
    }

    public Object getTitlesById(List<String> titleIds) {
        setMethod(sMETHOD_GET_TITLES_BY_ID);
        SoapObject titleIdsRequest = buildTitleIdsRequest(titleIds);
        request.addSoapObject(titleIdsRequest);
        if (credentials != null) {
            request.addSoapObject(credentials);
        }
        return sendQueryAndCatchResponse();
    }

    public String getUrl() {
        if (mUrl.contains("?")) {
            return mUrl.substring(0, mUrl.indexOf("?"));
        }
        return mUrl;
    }

    /**
     * bodyIn is reset so that a body left from an earlier call is not mistaken for this response.
     * For a plain http URL the result is null and bodyIn stays null, so mResponse becomes null and
     * the status is "NOT OK: " plus title 37.
     */
    public String sendQuery() {
        envelope.bodyIn = null;
        Object response = sendQueryAndCatchResponse();
        if (response instanceof String) {
            return appendAuthHint((String) response);
        } else if (envelope.bodyIn instanceof SoapFault) {
            return analyzeException((SoapFault) envelope.bodyIn);
        }
        mResponse = (SoapObject) envelope.bodyIn;
        return getResponseStatus();
    }

    public Object sendQueryAndCatchResponse() {
        Object result = null;

        // A plain http URL is never called. A prefixed OPEN_LOGIN action is broadcast through the
        // context, and null is returned.
        if (URLUtil.isHttpUrl(mUrl)) {
            context.sendBroadcast(
                    new Intent( FragmentStackActivity.prefixedAction( context,
                            "com.pelbefen.OPEN_LOGIN" ) ) );

            return result;
        }

        // Waits a few attempts for the SSL setup before calling the service.
        int sendQueryAttempts = 0;
        boolean sslConfigured;
        // Trace while SSL is unconfigured: attempts 0, 1 and 2 each sleep 500 ms. At attempt 3
        // executeSoapCall runs, then the counter reaches 4 and the loop ends. If SSL is configured
        // on entry, the call runs once and the loop exits.
        do {
            sslConfigured = PreferenceStore.isSslConfigured(context);
            if (sslConfigured || sendQueryAttempts == maxNumberSSLAttempts) {
                result = executeSoapCall();
            } else {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Logger.logWarning(getClass().getName(), e.toString());
                }
            }
        } while (++sendQueryAttempts <= maxNumberSSLAttempts && !sslConfigured);

        return result;
    }

    /**
     * Rebuilds existing credentials under the new namespace through setCredentials, which runs the
     * detection check again. request and soapAction keep the old namespace until the next
     * setMethod. The token branch reads Username, Client and Password with getPropertyAsString,
     * because that branch of setCredentials may not have added them.
     */
    public void setNamespace(String namespace) {
        this.namespace = namespace;
        if (credentials != null) {
            if (credentials.hasProperty("AccessToken")) {
                setCredentials(credentials.getPropertyAsString("Username"), credentials.getPropertyAsString("Client"),
                    credentials.getPropertyAsString("Password"), credentials.getPropertyAsStringOrThrow("AccessToken"));
            } else  {
                setCredentials(credentials.getPropertyAsStringOrThrow("Username"), credentials.getPropertyAsStringOrThrow("Client"),
                    credentials.getPropertyAsStringOrThrow("Password"));
            }
        }
    }

    /**
     * Both must change together: the transport posts to its own URL, while the probes and getUrl
     * read mUrl.
     */
    public void setUrl(String url) {
        mAndroidHttpTransport.setUrl(url);
        mUrl = url;
    }
}
