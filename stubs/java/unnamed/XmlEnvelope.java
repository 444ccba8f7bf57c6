package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stand-in for the SOAP library's envelope type that {@link XmlTransport} writes and reads
 * (ksoap2's SoapEnvelope), which no registry serves.
 */
public interface XmlEnvelope {
    void write(XmlSerializer writer) throws IOException;

    void parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
