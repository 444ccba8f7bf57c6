package unnamed;

import com.pelbefen.timesheet.entity.TimeCode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the time codes of a query-engine template: the TemplateResult text holds one row element
 * per code, each with pd, unit and description.
 */
public class TimeCodeParser {

    /**
     * Returns null when the response holds no template result or its text cannot be read.
     */
    public static List<TimeCode> parseTimeCodes(Object response) {
        if (!(response instanceof SoapObject)) {
            return null;
        }
        Object result = ((SoapObject) response).getPropertyOrDefault("GetTemplateResultAsXMLResult", response);
        Object template = result instanceof SoapObject
                ? ((SoapObject) result).getPropertyOrDefault("TemplateResult", null) : null;
        if (template == null || template instanceof NullObject) {
            return null;
        }
        List<TimeCode> timeCodes = new ArrayList<>();
        try {
            String xml = template.toString().replaceFirst("^\\s*<\\?xml[^>]*\\?>", "");
            NodeList codes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader("<rows>" + xml + "</rows>")))
                    .getElementsByTagName("pd");
            for (int i = 0; i < codes.getLength(); i++) {
                Element row = (Element) codes.item(i).getParentNode();
                String unit = childText(row, "unit");
                String description = childText(row, "description");
                // Rows lacking any of the three fields are skipped.
                if (unit != null && description != null) {
                    timeCodes.add(new TimeCode(codes.item(i).getTextContent(), description, null, unit));
                }
            }
        } catch (Exception e) {
            Logger.logWarning(TimeCodeParser.class.getName(), e.toString());
            return null;
        }
        return timeCodes;
    }

    private static String childText(Element row, String name) {
        for (Node child = row.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (name.equals(child.getNodeName())) {
                return child.getTextContent();
            }
        }
        return null;
    }
}
