package com.pelbefen.parser.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelbefen.entity.Response;
import com.pelbefen.timesheet.entity.DeleteTimesheetDTO;
import com.pelbefen.timesheet.entity.FlexiTimeCodeDTO;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import unnamed.SoapObject;
import unnamed.qp;

/** The mapper's rules on bodies read and written by the SOAP envelope. */
@RunWith(RobolectricTestRunner.class)
public class SoapObjectMapperTest {

    private final SoapObjectMapper mapper = new SoapObjectMapper();

    private static SoapObject parse(String body) throws Exception {
        XmlPullParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + body + "</s:Body></s:Envelope>"));
        qp envelope = new qp(110);
        envelope.parse(parser);
        return (SoapObject) envelope.a;
    }

    private static String write(SoapObject body) throws Exception {
        qp envelope = new qp(110);
        envelope.l = true;
        envelope.n = true;
        envelope.b = body;
        StringWriter out = new StringWriter();
        KXmlSerializer serializer = new KXmlSerializer();
        serializer.setOutput(out);
        envelope.write(serializer);
        serializer.flush();
        return out.toString();
    }

    @Test
    public void readsNestedEntitiesBooleansAndEmptyElements() throws Exception {
        SoapObject response = parse("<GetFlexiTimecodeResponse xmlns=\"urn:t\"><GetFlexiTimecodeResult>"
                + "<SystemParameterStatus>true</SystemParameterStatus>"
                + "<timesheetValueDescriptionPair><Value>FLEX</Value><Description/></timesheetValueDescriptionPair>"
                + "</GetFlexiTimecodeResult></GetFlexiTimecodeResponse>");

        FlexiTimeCodeDTO dto = mapper.deserialize((SoapObject) response.getProperty("GetFlexiTimecodeResult"), FlexiTimeCodeDTO.class);

        assertTrue(dto.systemParameterStatus);
        assertEquals("FLEX", dto.getValue());
        assertNull(dto.getDescription());
    }

    @Test
    public void writesListItemsUnderTheirTypeName() throws Exception {
        DeleteTimesheetDTO dto = new DeleteTimesheetDTO.Builder().withIdentifierList(Arrays.asList(5L, 9000000001L)).build();

        SoapObject request = new SoapObject("urn:t", "DeleteTimesheetEntry");
        request.addSoapObject(mapper.serialize(new SoapObject("urn:t", "entries"), dto, DeleteTimesheetDTO.class));
        String xml = write(request);

        assertTrue(xml, xml.contains("<DeleteTimesheetEntry xmlns=\"urn:t\"><entries><IdentifierList>"
                + "<long>5</long><long>9000000001</long></IdentifierList></entries></DeleteTimesheetEntry>"));
    }

    @Test(expected = InvocationTargetException.class)
    public void anEmptyNumberFailsTheObject() throws Exception {
        mapper.deserialize(parse("<Response><ReturnCode/><Status>OK</Status></Response>"), Response.class);
    }
}
