package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for the SOAP library's HTTP transport (ksoap2's HttpTransportSE), which no registry
 * serves: posts an envelope to the URL and reads the answer into it. HTTP 500 bodies are read too,
 * since SOAP 1.1 faults come with that status; other failures without an XML body throw.
 */
public class HttpTransportSE extends XmlTransport {
    public HttpTransportSE(String url, int connectTimeout) {
        super(url, connectTimeout);
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope, List<HeaderProperty> headers) throws IOException, XmlPullParserException {
        byte[] request = serialize(envelope, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("SOAPAction", soapAction);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        if (headers != null) {
            for (HeaderProperty header : headers) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        connection.setFixedLengthStreamingMode(request.length);
        try (OutputStream os = connection.getOutputStream()) {
            os.write(request);
        }
        int status = connection.getResponseCode();
        InputStream is = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        String contentType = connection.getContentType();
        if (status >= 400 && (is == null || contentType == null || !contentType.contains("xml"))) {
            if (is != null) {
                is.close();
            }
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        parse(envelope, is);
    }
}
