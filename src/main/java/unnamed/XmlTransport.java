/*
 * Base for transports that turn an XmlEnvelope into bytes, and read one back from a stream, using
 * the kXML serializer and parser.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Iterator;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class XmlTransport
{
    protected Proxy proxy;

    /**
     * Both timeouts default to 20000, and the constructor replaces only connectTimeout.
     */
    protected int connectTimeout = 20000;

    protected int readTimeout = 20000;

    protected String url;
    private String header = "";
    /**
     * Initial capacity of the output buffer, 256 KiB; the stream grows beyond it when needed.
     */
    private int bufferSize = 256 * 1024;
    private HashMap namespaces = new HashMap();
    public boolean enabled;
    public String hostName;
    public String path;

    public XmlTransport(String url, int connectTimeout)
    {
        this.url = url;
        this.connectTimeout = connectTimeout;
    }

    /**
     * Writes the header bytes, binds each registered namespace key as a prefix for its mapped URI,
     * lets the envelope write itself, flushes the serializer and ends with CR LF. setOutput must
     * precede setPrefix, and the flush must come first so the CR LF follows the XML.
     */
    protected byte[] serialize(XmlEnvelope content, String encoding) throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(bufferSize);
        // getBytes uses the platform default charset, not the encoding argument.
        bos.write(header.getBytes());
        XmlSerializer xw = new KXmlSerializer();
        Iterator iter = namespaces.keySet().iterator();
        xw.setOutput(bos, encoding);

        while (iter.hasNext()) {
            String nsp = (String) iter.next();
            xw.setPrefix(nsp, (String) namespaces.get(nsp));
        }

        content.write(xw);
        xw.flush();
        bos.write('\r');
        bos.write('\n');
        bos.flush();
        return bos.toByteArray();
    }

    protected void parse(XmlEnvelope content, InputStream is) throws IOException, XmlPullParserException
    {
        XmlPullParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        // A null encoding lets the parser detect the encoding from the stream; the stream is
        // closed only after content.parse returns.
        parser.setInput(is, null);
        // инициализируем десериализацию
        content.parse(parser);
        is.close();
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
