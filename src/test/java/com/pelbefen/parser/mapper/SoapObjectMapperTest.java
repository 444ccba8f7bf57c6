/*
 * Tests SoapObjectMapper in both directions through a real SOAP 1.1 envelope. parse wraps a body
 * fragment in an Envelope and Body and reads it with kXML. write serializes a request with dotNet
 * and implicitTypes on and returns the XML text. The read test maps a nested timesheet reply into
 * DTOs, two write tests check element names and order, and the last test checks that an empty
 * numeric element makes deserialization throw.
 */
package com.pelbefen.parser.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelbefen.entity.Response;
import com.pelbefen.timesheet.entity.DeleteTimesheetDTO;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.TimesheetDTO;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import unnamed.DateFormats;
import unnamed.SoapObject;
import unnamed.SoapSerializationEnvelope;

/** The mapper's rules on bodies read and written by the SOAP envelope. */
@RunWith(RobolectricTestRunner.class)
public class SoapObjectMapperTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own mapper.
     */
    private final SoapObjectMapper mapper = new SoapObjectMapper();

    private static SoapObject parse(String body) throws Exception {
        XmlPullParser parser = new KXmlParser();
        // Namespace processing is on so the s: prefix resolves to the SOAP envelope namespace.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + body + "</s:Body></s:Envelope>"));
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.parse(parser);
        // The first element inside Body comes back as a SoapObject; the cast fails for any other
        // body.
        return (SoapObject) envelope.bodyIn;
    }

    private static String write(SoapObject body) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // Both flags shape the output into the plain element form the contains checks expect;
        // implicitTypes leaves out type attributes.
        envelope.dotNet = true;
        envelope.implicitTypes = true;
        envelope.bodyOut = body;
        StringWriter out = new StringWriter();
        KXmlSerializer serializer = new KXmlSerializer();
        serializer.setOutput(out);
        envelope.write(serializer);
        // The serializer buffers, so it is flushed before the writer's text is read.
        serializer.flush();
        return out.toString();
    }

    @Test
    public void readsNestedListsDatesNumbersAndEmptyElements() throws Exception {
        // The reply has two PeriodType items and an entry id above the int range. It also has a
        // number in exponent form, a self-closing Description, a WorkflowLog of String items and a
        // self-closing EntryList.
        SoapObject response = parse("<GetTimesheetResponse xmlns=\"urn:t\"><GetTimesheetResult>"
                + "<ResourceId>R7</ResourceId><PeriodList>"
                + "<PeriodType><PeriodId>12</PeriodId><Status>P</Status>"
                + "<DateFrom>2024-03-04T00:00:00</DateFrom><DateTo>2024-03-10T00:00:00</DateTo><EntryList><Entry>"
                + "<Identifier>9000000001</Identifier><Status>P</Status><Description/><InvValue>7.5</InvValue><Rate>0</Rate>"
                + "<WorkDayList><WorkDay><Day>2024-03-04T00:00:00</Day><HoursWorked>7.5</HoursWorked></WorkDay>"
                + "<WorkDay><Day>2024-03-05T00:00:00</Day><HoursWorked>1.0E-4</HoursWorked></WorkDay></WorkDayList>"
                + "<WorkflowLog><String>Submitted</String></WorkflowLog></Entry></EntryList></PeriodType>"
                + "<PeriodType><PeriodId>13</PeriodId><Status>N</Status>"
                + "<DateFrom>2024-03-11T00:00:00</DateFrom><DateTo>2024-03-17T00:00:00</DateTo><EntryList/></PeriodType>"
                + "</PeriodList><TimesheetResponseList><Response><ReturnCode>0</ReturnCode><Status>OK</Status></Response>"
                + "</TimesheetResponseList></GetTimesheetResult></GetTimesheetResponse>");

        // Only the result element is mapped; the outer response element is unwrapped by name
        // first.
        TimesheetDTO dto = mapper.deserialize((SoapObject) response.getProperty("GetTimesheetResult"), TimesheetDTO.class);

        assertEquals("R7", dto.resourceId);
        // isOKResponse must hold for a response list whose single entry has ReturnCode 0 and
        // Status OK.
        assertTrue(dto.isOKResponse());
        assertEquals(2, dto.periodList.size());
        Period period = dto.periodList.get(0);
        assertEquals(12, period.periodId);
        // Expected dates come from DateFormats.dateFormat, so both sides use the same pattern and
        // time zone.
        assertEquals(DateFormats.dateFormat.parse("2024-03-04T00:00:00"), period.dateFrom);
        assertEquals(DateFormats.dateFormat.parse("2024-03-10T00:00:00"), period.dateTo);
        TimesheetEntry entry = period.entryList.get(0);
        // 9000000001 exceeds Integer.MAX_VALUE, 2147483647, so the identifier must be read as a
        // long.
        assertEquals(9000000001L, entry.identifier);
        assertEquals(7.5, entry.invValue, 0);
        // An empty element maps to null for a string field, not to an empty string.
        assertNull(entry.description);
        assertEquals(2, entry.workDayList.size());
        // The work day's day field keeps its raw text, unlike the period dates, which become Date
        // objects.
        assertEquals("2024-03-05T00:00:00", entry.workDayList.get(1).day);
        assertEquals(1.0E-4, entry.workDayList.get(1).hoursWorked, 0);
        // String items of WorkflowLog become a list of their texts, and the second period's empty
        // EntryList must come back as an empty list rather than null.
        assertEquals(Collections.singletonList("Submitted"), entry.getWorkFlowLog());
        assertTrue(dto.periodList.get(1).entryList.isEmpty());
    }

    @Test
    public void writesNestedListsAndNumbersUnderTheirItemNames() throws Exception {
        WorkDay day = new WorkDay();
        day.day = "2024-03-04T00:00:00";
        day.hoursWorked = 7.5;
        TimesheetEntry entry = new TimesheetEntry();
        entry.workDayList = Arrays.asList(day);
        Period period = new Period();
        period.periodId = 12;
        period.status = Period.SUBMITTED;
        period.entryList = Arrays.asList(entry);
        // Only the periods are given to the builder; other fields keep its defaults.
        TimesheetDTO dto = new TimesheetDTO.Builder().withPeriods(Arrays.asList(period)).build();

        SoapObject request = new SoapObject("urn:t", "AddTimesheet");
        // The DTO is written as children of an input element in the request namespace, which is
        // then added under the request.
        request.addSoapObject(mapper.serialize(new SoapObject("urn:t", "input"), dto, TimesheetDTO.class));
        String xml = write(request);

        // An unset identifier is written as 0, and list items appear under the names PeriodType,
        // Entry and WorkDay inside their list elements.
        assertTrue(xml, xml.contains("<AddTimesheet xmlns=\"urn:t\"><input><PeriodList><PeriodType><PeriodId>12</PeriodId>"
                + "<Status>N</Status><EntryList><Entry><Identifier>0</Identifier>"));
        assertTrue(xml, xml.contains("<WorkDayList><WorkDay><Day>2024-03-04T00:00:00</Day><HoursWorked>7.5</HoursWorked>"
                + "</WorkDay></WorkDayList></Entry></EntryList></PeriodType></PeriodList></input></AddTimesheet>"));
    }

    @Test
    public void writesNumberItemsUnderTheirTypeName() throws Exception {
        // Two Long values, one small and one above the int range, in a list with no item element
        // of their own.
        DeleteTimesheetDTO dto = new DeleteTimesheetDTO.Builder().withIdentifierList(Arrays.asList(5L, 9000000001L)).build();

        SoapObject request = new SoapObject("urn:t", "DeleteTimesheetEntry");
        request.addSoapObject(mapper.serialize(new SoapObject("urn:t", "entries"), dto, DeleteTimesheetDTO.class));
        String xml = write(request);

        // Each number is written under its type name long, and the large value keeps all its
        // digits.
        assertTrue(xml, xml.contains("<DeleteTimesheetEntry xmlns=\"urn:t\"><entries><IdentifierList>"
                + "<long>5</long><long>9000000001</long></IdentifierList></entries></DeleteTimesheetEntry>"));
    }

    /**
     * An empty ReturnCode cannot become a number; the failure surfaces from a reflective call, so
     * the expected exception is InvocationTargetException rather than a parse error.
     */
    @Test(expected = InvocationTargetException.class)
    public void anEmptyNumberFailsTheObject() throws Exception {
        mapper.deserialize(parse("<Response><ReturnCode/><Status>OK</Status></Response>"), Response.class);
    }
}
