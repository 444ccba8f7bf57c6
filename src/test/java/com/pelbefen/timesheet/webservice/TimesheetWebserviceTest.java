/*
 * Tests the timesheet SOAP client against a local TimesheetServer that each test starts with
 * seeded data and stops in tearDown. setUp stores the server's own public key as the pinned
 * certificate key, turns on pin checking and initializes SSL, then builds the client with the
 * seeded user's credentials. Requests and answers go through SoapObjectMapper: objects are
 * serialized into a SoapObject for each call, and the result property of the answer is
 * deserialized into entities. Because each test gets a fresh server, entries that one test adds or
 * deletes never reach another.
 */
package com.pelbefen.timesheet.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.pelbefen.entity.MobileDiagnostics;
import com.pelbefen.entity.Response;
import com.pelbefen.parser.CommonParser;
import com.pelbefen.parser.mapper.SoapObjectMapper;
import com.pelbefen.timesheet.entity.DeleteTimesheetDTO;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.TimesheetDTO;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timesheetserver.ServerData;
import timesheetserver.TimesheetServer;
import unnamed.DateFormats;
import unnamed.ErrorCode;
import unnamed.PreferenceStore;
import unnamed.ServiceException;
import unnamed.SoapObject;
import unnamed.SslConfigurator;

/**
 * The client classes against the stand-in server, over TLS with the certificate key pinned as at
 * login.
 */
@RunWith(RobolectricTestRunner.class)
public class TimesheetWebserviceTest {
    private final SoapObjectMapper mapper = new SoapObjectMapper();
    /**
     * The same date is passed as both bounds of each getTimesheet call, so every read covers only
     * the period holding today.
     */
    private final String today = TimesheetWebservice.DATE_PARTIAL_FORMATTER.format(new Date());
    private TimesheetServer server;
    private Context context;
    private TimesheetWebservice webservice;

    @Before
    public void setUp() throws Exception {
        server = TimesheetServer.start(ServerData.seed(), 0);
        context = RuntimeEnvironment.getApplication();
        // Pinning the running server's own key lets the handshake pass the pin check;
        // anotherCertificateKeyIsRefused overwrites it after setup.
        PreferenceStore.setPublicKeyServerCertificate(context, server.publicKeyHex());
        SslConfigurator.checkKeyPin = true;
        SslConfigurator.initialize(context);
        // SSL setup can finish after initialize returns, so this polls up to 100 times at 20 ms
        // (about 2 s) and then goes on even if it never reports configured.
        for (int i = 0; i < 100 && !PreferenceStore.isSslConfigured(context); i++) {
            Thread.sleep(20);
        }
        webservice = new TimesheetWebservice(context, server.url(), null);
        webservice.setCredentials("anna", "EN", "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aboutIsSignedAndGetTimesheetChecksCredentials() throws Exception {
        MobileDiagnostics diagnostics = CommonParser.parseAboutResponse(context, (SoapObject) webservice.about());
        assertTrue(diagnostics.allowUntrustedServerCertificates);
        assertFalse(diagnostics.allowRootedDevices);
        assertTrue(webservice.getTimesheet(today, today) instanceof SoapObject);

        webservice.setCredentials("anna", "EN", "wrong");
        // With a wrong password getTimesheet returns the error as a string, "NOT OK: soap:Client."
        // followed by the code, while getEnvironment throws a ServiceException carrying the same
        // ErrorCode.
        assertEquals("NOT OK: soap:Client." + ErrorCode.AUTHENTICATION_ERROR.code, webservice.getTimesheet(today, today));
        try {
            webservice.getEnvironment();
            fail();
        } catch (ServiceException e) {
            assertEquals(ErrorCode.AUTHENTICATION_ERROR, e.getErrorCode());
        }
    }

    @Test
    public void anotherCertificateKeyIsRefused() {
        // A different key is stored after SSL was set up, so the next handshake fails the pin
        // check and surfaces as SSL_PROTOCOL_EXCEPTION.
        PreferenceStore.setPublicKeyServerCertificate(context, "30820122");
        try {
            webservice.about();
            fail();
        } catch (ServiceException e) {
            assertEquals(ErrorCode.SSL_PROTOCOL_EXCEPTION, e.getErrorCode());
        }
    }

    @Test
    public void periodIsReadAndMappedToEntities() throws Exception {
        TimesheetDTO timesheet = getTimesheet();
        Period period = timesheet.periodList.get(0);
        assertEquals("1001", timesheet.resourceId);
        assertEquals("P", period.status);
        // The seeded period for today holds two entries; the first totals 15.5 hours, with 7.5 on
        // its first work day.
        assertEquals(2, period.entryList.size());
        TimesheetEntry entry = period.entryList.get(0);
        assertEquals("Normal hours", entry.timeCodeDescription);
        assertEquals(15.5, entry.invValue, 0);
        assertEquals(7.5, entry.workDayList.get(0).hoursWorked, 0);
        // Work days carry their date as a string in DateFormats.dateFormat, so the first day must
        // match the period's dateFrom formatted the same way.
        assertEquals(DateFormats.dateFormat.format(period.dateFrom), entry.workDayList.get(0).day);
    }

    @Test
    public void entryIsAddedReadBackAndDeleted() throws Exception {
        Period period = getTimesheet().periodList.get(0);
        TimesheetEntry entry = new TimesheetEntry();
        entry.timeCode = "NORM";
        entry.project = "P200";
        entry.description = "Code review";
        WorkDay day = new WorkDay();
        // Reusing the seeded first day's string puts the new entry inside this period.
        day.day = period.entryList.get(0).workDayList.get(0).day;
        day.hoursWorked = 3;
        entry.workDayList.add(day);
        // Replacing the list makes the request carry only the new entry, while the period's other
        // fields go back as they were read.
        period.entryList = new ArrayList<>(List.of(entry));
        TimesheetDTO request = new TimesheetDTO();
        request.periodList.add(period);
        SoapObject input = mapper.serialize(new SoapObject(webservice.getNamespace(), "input"), request, TimesheetDTO.class);
        SoapObject added = (SoapObject) webservice.addTimesheet(input);
        assertTrue(mapper.deserialize((SoapObject) added.getProperty("AddTimesheetResult"), TimesheetDTO.class).isOKResponse());

        List<TimesheetEntry> entries = getTimesheet().periodList.get(0).entryList;
        // Two seeded entries plus the new one, appended at index 2; the server fills in
        // projectDescription from project P200.
        assertEquals(3, entries.size());
        TimesheetEntry stored = entries.get(2);
        assertEquals("Code review", stored.description);
        assertEquals("Mobile app", stored.projectDescription);
        assertEquals(3.0, stored.workDayList.get(0).hoursWorked, 0);

        // The delete uses the identifier the server assigned on add, read back from the stored
        // entry.
        DeleteTimesheetDTO delete = new DeleteTimesheetDTO.Builder().withIdentifierList(List.of(stored.identifier)).build();
        SoapObject ids = mapper.serialize(new SoapObject(webservice.getNamespace(), "entries"), delete, DeleteTimesheetDTO.class);
        SoapObject deleted = (SoapObject) webservice.deleteTimesheetEntry(ids);
        assertEquals("OK", mapper.deserialize((SoapObject) deleted.getProperty("DeleteTimesheetEntryResult"), Response.class).status);
        // After the delete the period is back to its two seeded entries.
        assertEquals(2, getTimesheet().periodList.get(0).entryList.size());
    }

    /**
     * Reads today's timesheet and unwraps its GetTimesheetResult property into a TimesheetDTO.
     */
    private TimesheetDTO getTimesheet() throws Exception {
        SoapObject response = (SoapObject) webservice.getTimesheet(today, today);
        return mapper.deserialize((SoapObject) response.getProperty("GetTimesheetResult"), TimesheetDTO.class);
    }
}
