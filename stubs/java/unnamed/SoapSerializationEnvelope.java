/*
 * Writes and reads only SOAP 1.1. In this stub the constructor ignores its version argument, and
 * the namespaces stay fixed at ENV, ENC, XSI and the default xsd. In ksoap2, the version passed in
 * picks them: VER10 switches to the 1999 schema namespaces, and VER12 to the SOAP 1.2 envelope and
 * encoding.
 */
package unnamed;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stand-in for the SOAP library's serialization envelope (ksoap2's SoapSerializationEnvelope),
 * which no registry serves. Writes {@link #bodyOut} as a SOAP 1.1 envelope and reads a response body into
 * {@link #bodyIn}: an element with child elements becomes a {@link SoapObject} whose children are
 * properties named after them (in order, duplicates kept), a text element a {@link KeyedEntry}, an
 * empty element an empty SoapObject named "anyType" (text "anyType{}"), an {@code i:nil} element
 * null, and a Fault an {@link SoapFault}.
 */
public class SoapSerializationEnvelope implements XmlEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** The parsed response body. */
    public Object bodyIn;
    /** The request body, a SoapObject named after the web method. */
    public Object bodyOut;
    /** .NET style: the body element declares its namespace as default and children share it. */
    public boolean dotNet;
    /** Implicit types: no xsi:type attributes on values. */
    public boolean implicitTypes;
    /** The XML Schema namespace. */
    public String xsd = "http://www.w3.org/2001/XMLSchema";

    /** Only SOAP 1.1 ({@link #VER11}) is written and read. */
    public SoapSerializationEnvelope(int version) {
    }

    @Override
    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", XSI);
        writer.setPrefix("d", xsd);
        writer.setPrefix("c", ENC);
        writer.setPrefix("v", ENV);
        writer.startTag(ENV, "Envelope");
        writer.startTag(ENV, "Header");
        writer.endTag(ENV, "Header");
        writer.startTag(ENV, "Body");
        if (bodyOut instanceof SoapObject) {
            SoapObject body = (SoapObject) bodyOut;
            if (dotNet) {
                writer.setPrefix("", body.getNamespace());
            }
            writeObject(writer, body.getNamespace(), body.getName(), body);
        }
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
    }

    private void writeObject(XmlSerializer writer, String namespace, String name, SoapObject object) throws IOException {
        writer.startTag(namespace, name);
        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < object.getPropertyCount(); i++) {
            object.getPropertyInfo(i, null, info);
            String childNamespace;
            String childName;
            if (info.name == null) {
                // a nested object added with addSoapObject is written under its own name
                SoapObject nested = (SoapObject) info.value;
                childName = nested.getName();
                childNamespace = nested.getNamespace();
            } else {
                childName = info.name;
                childNamespace = info.namespace;
            }
            if (!dotNet) {
                childNamespace = "";
            } else if (childNamespace == null) {
                childNamespace = namespace;
            }
            writeValue(writer, childNamespace, childName, info.value);
        }
        writer.endTag(namespace, name);
    }

    private void writeValue(XmlSerializer writer, String namespace, String name, Object value) throws IOException {
        if (value instanceof SoapObject) {
            writeObject(writer, namespace, name, (SoapObject) value);
            return;
        }
        writer.startTag(namespace, name);
        if (value == null) {
            writer.attribute(XSI, "nil", "true");
        } else {
            String type = implicitTypes ? null : xsdType(value);
            if (type != null) {
                writer.attribute(XSI, "type", "d:" + type);
            }
            String text = value.toString();
            if (text != null) {
                writer.text(text);
            }
        }
        writer.endTag(namespace, name);
    }

    private static String xsdType(Object value) {
        if (value instanceof String || value instanceof KeyedEntry) {
            return "string";
        } else if (value instanceof Integer) {
            return "int";
        } else if (value instanceof Long) {
            return "long";
        } else if (value instanceof Double) {
            return "double";
        } else if (value instanceof Boolean) {
            return "boolean";
        }
        return null;
    }

    @Override
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "Envelope");
        parser.nextTag();
        if (parser.getName().equals("Header")) {
            skip(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, null, "Body");
        bodyIn = null;
        if (parser.nextTag() == XmlPullParser.START_TAG) {
            bodyIn = parser.getName().equals("Fault") ? readFault(parser) : readElement(parser);
        }
    }

    /** Reads the element the parser stands on, up to its end tag. */
    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        AttributeContainer attributes = new AttributeContainer();
        boolean nil = false;
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            attributes.addAttribute(new Attribute(parser.getAttributeNamespace(i), parser.getAttributeName(i), parser.getAttributeValue(i)));
            nil |= XSI.equals(parser.getAttributeNamespace(i)) && parser.getAttributeName(i).equals("nil")
                    && parser.getAttributeValue(i).equals("true");
        }
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                PropertyInfo child = new PropertyInfo();
                child.namespace = parser.getNamespace();
                child.name = parser.getName();
                child.value = readElement(parser);
                child.type = child.value == null ? PropertyInfo.NO_TYPE : child.value.getClass();
                object.addProperty(child);
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
        AttributeContainer result;
        if (object != null) {
            result = object;
        } else if (nil) {
            return null;
        } else if (text.length() == 0) {
            result = new SoapObject(xsd, "anyType");
        } else {
            result = new KeyedEntry(namespace, name, text.toString());
        }
        for (int i = 0; i < attributes.getAttributeCount(); i++) {
            Attribute attribute = new Attribute();
            attributes.getAttributeInfo(i, attribute);
            result.addAttribute(attribute);
        }
        return result;
    }

    private SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        String code = null;
        String string = null;
        Node detail = null;
        parser.next();
        while (parser.getEventType() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                parser.next();
            } else if (parser.getName().equals("detail")) {
                // kdom reads the detail element and stops past its end tag
                detail = new Node();
                Element element = detail.createElement(parser.getNamespace(), parser.getName());
                element.parse(parser);
                detail.addChild(Node.ELEMENT, element);
            } else {
                String name = parser.getName();
                Object value = readElement(parser);
                String text = value instanceof KeyedEntry ? value.toString() : "";
                if (name.equals("faultcode")) {
                    code = text;
                } else if (name.equals("faultstring")) {
                    string = text;
                }
                parser.next();
            }
        }
        return new SoapFault(code, string, detail);
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
    }
}
