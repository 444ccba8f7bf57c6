// Stands in for the real timesheet server, which cannot be had (README, "Stand-ins").
package timesheetserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stands in for the real timesheet server: a small SOAP 1.1 server on 127.0.0.1 over TLS (with a
 * key pair and self-signed certificate made at start) that answers the web methods the app calls
 * from the data in {@link ServerData}. Elements are matched by local name and answers go out in
 * the namespace of the request. About's diagnostics are signed (SHA512withRSA) with the fixed key
 * in about-signing-key.pem, whose public half is the app's res/xml/signature_keys.xml.
 *
 * <p>Start: {@code mvn -B -q test-compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java
 * -Dexec.classpathScope=test -Dexec.mainClass=timesheetserver.TimesheetServer -Dexec.args=8443}
 */
public class TimesheetServer {
    public static final String AUTHENTICATION_FAULT_CODE = "soap:Client.4";
    static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String KEY_FILE = "stubs/server/timesheetserver/about-signing-key.pem";
    /** The newest service version (yyyyMM, as its namespace names it); only it keeps submitted periods editable. */
    static final int NEWEST_VERSION = 201511;
    private static final Pattern VERSION = Pattern.compile("TimesheetV(\\d{6})");

    public final ServerData data;
    private final HttpsServer server;
    private final X509Certificate certificate;
    private final PrivateKey aboutKey;
    public boolean idsEnabled;
    public final IdentityServer identity;
    public String nativeClientSecret = "stand-in-client-secret";
    /** When set, the TLS handshake asks for a client certificate and accepts only this one. */
    public volatile X509Certificate requiredClientCertificate;
    /** The newest service version answered: as an older server, it refuses the newer namespaces (README). */
    public volatile int newestVersion = Integer.getInteger("timesheet.server.version", NEWEST_VERSION);

    public static void main(String[] args) throws Exception {
        TimesheetServer server = start(ServerData.seed(), args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Timesheet stand-in server at " + server.url());
        System.out.println("User anna, client EN, password secret1; certificate key pin " + server.publicKeyHex());
    }

    public static TimesheetServer start(ServerData data, int port) throws Exception {
        return new TimesheetServer(data, port);
    }

    private TimesheetServer(ServerData data, int port) throws Exception {
        this.data = data;
        aboutKey = readAboutKey();
        KeyPair tlsKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        certificate = selfSignedCertificate(tlsKeys);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("server", tlsKeys.getPrivate(), new char[0], new X509Certificate[]{certificate});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, new char[0]);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), new TrustManager[]{new ClientCertificateCheck()}, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters ssl = getSSLContext().getDefaultSSLParameters();
                if (requiredClientCertificate != null) {
                    // Over TLS 1.2 a missing certificate fails the handshake itself.
                    ssl.setNeedClientAuth(true);
                    ssl.setProtocols(new String[]{"TLSv1.2"});
                }
                params.setSSLParameters(ssl);
            }
        });
        server.createContext("/", this::handle);
        identity = new IdentityServer(data, "https://127.0.0.1:" + server.getAddress().getPort() + "/ids");
        server.createContext("/ids", identity::handle);
        server.start();
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/timesheet";
    }

    public X509Certificate certificate() {
        return certificate;
    }

    /** The certificate's public key as the app pins it: hex of the encoded key. */
    public String publicKeyHex() {
        return new BigInteger(1, certificate.getPublicKey().getEncoded()).toString(16);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            body = "Timesheet service";
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        } else {
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            try {
                body = answer(exchange.getRequestBody().readAllBytes());
            } catch (Fault fault) {
                status = 500;
                body = envelope("<soap:Fault><faultcode>" + escape(fault.code) + "</faultcode><faultstring>"
                        + escape(fault.getMessage()) + "</faultstring></soap:Fault>");
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(byte[] request) throws Fault {
        Element call;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
            call = first(child(root, "Body"));
        } catch (Exception e) {
            throw new Fault("soap:Client", "Bad request: " + e.getMessage());
        }
        if (call == null) {
            throw new Fault("soap:Client", "Bad request: no method in the body");
        }
        String method = name(call);
        if (version(call.getNamespaceURI()) > newestVersion) {
            throw new Fault("soap:Client", "Unknown namespace " + call.getNamespaceURI());
        }
        Xml result = new Xml(method + "Result", null);
        dispatch(method, call, result);
        Xml response = new Xml(method + "Response", null);
        response.kids.add(result);
        StringBuilder out = new StringBuilder();
        response.write(out, call.getNamespaceURI());
        return envelope(out.toString());
    }

    private void dispatch(String method, Element call, Xml result) throws Fault {
        Element input = first(call);
        if (input != null && name(input).equals("credentials")) {
            input = null;
        }
        ServerData.User user = null;
        // As the app: a submitted period stays editable with the newest version only.
        boolean submittedEditable = version(call.getNamespaceURI()) >= NEWEST_VERSION;
        if (!method.equals("About") && !method.equals("GetIDsParameters") && !method.equals("GetHybridFlowSettings")) {
            user = authenticate(child(call, "credentials"));
        }
        switch (method) {
            case "About":
                about(result);
                break;
            case "GetIDsParameters":
                result.text = "<IDsParameters><IDSEnable>" + idsEnabled + "</IDSEnable><BaseUrl>" + identity.url()
                        + "</BaseUrl><TenantId>stand-in</TenantId><ScopeName>" + IdentityServer.SCOPE + "</ScopeName><NativeClientId>"
                        + IdentityServer.CLIENT_ID + "</NativeClientId></IDsParameters>";
                break;
            case "GetHybridFlowSettings":
                result.text = "<HybridFlowSettings><NativeClientSecret>" + escape(nativeClientSecret)
                        + "</NativeClientSecret></HybridFlowSettings>";
                break;
            case "GetAppSetup":
                Xml fields = setupItem(result, "Settings", "", "", false, false).node("Children");
                for (Map.Entry<String, Boolean> field : data.fields.entrySet()) {
                    setupItem(fields, field.getKey(), "", "", false, !field.getValue());
                }
                setupItem(setupItem(result, "Filter", "", "", false, false).node("Children"), "Minimum search length",
                        "Integer", data.minimumSearchLength, data.minimumSearchLengthFixed, false);
                break;
            case "GetTitlesById":
                for (Element id : children(child(call, "TitleIds"), null)) {
                    if (data.titles.containsKey(id.getTextContent())) {
                        result.node("Title").add("Id", id.getTextContent()).add("Value", data.titles.get(id.getTextContent()));
                    }
                }
                break;
            case "GetEnvironment":
                result.node("System").add("SystemType", "Timesheet").add("Label", "Timesheet stand-in server")
                        .add("Version", "1.0").add("ServerDateFormat", "yyyy-MM-dd").add("ServerTimeFormat", "HH:mm")
                        .add("HasGetAceValueMethod", true).add("HasGetPositionFromResourceMethod", true)
                        .add("HasGetDepartmentFromResourceMethod", true).add("DefaultHoursFromPersonalSchedule", true)
                        .add("DefaultDepartmentFromResource", true);
                result.node("User").add("Client", user.client).add("Language", user.language).add("Name", user.name)
                        .add("UserId", user.username);
                break;
            case "GetResourceIdFromLoggedInUser":
                result.add("ResourceId", user.resourceId);
                break;
            case "GetDepartmentFromResource":
                String department = resource(text(call, "resourceId")).department;
                result.add("Value", department).add("Description", data.describe("cost_dep", department))
                        .add("ColumnName", "cost_dep");
                break;
            case "GetPositionFromResource":
                result.add("Value", user.position).add("Description", data.describe("pro_pos", user.position))
                        .add("ColumnName", "pro_pos");
                break;
            case "GetFlexiTimecode":
                flag(result, data.flexiTimeCode);
                break;
            case "GetFreeDimInformation":
                flag(result, input == null ? null : data.freeDims.get(input.getTextContent().trim()));
                break;
            case "GetAceValue":
                result.add("Unit", data.related("ace", input == null ? "" : input.getTextContent().trim(), "unit"));
                break;
            case "GetTimesheet":
                result.add("ResourceId", user.resourceId);
                Xml periods = result.node("PeriodList");
                for (ServerData.Period period : data.periods(user, date(input, "DateTimeFrom"), date(input, "DateTimeTo"))) {
                    period(periods, period, true);
                }
                result.node("TimesheetResponseList").kids.add(response(0, "OK"));
                break;
            case "GetTimesheetWorkSchedule":
                workSchedule(input, result);
                break;
            case "GetTimesheetValues":
            case "GetTimesheetValuesWithRelatedColumns":
                values(input, result, method.endsWith("RelatedColumns"));
                break;
            case "AddTimesheet":
                addTimesheet(user, input, result, submittedEditable);
                break;
            case "DeleteTimesheetEntry":
                List<Long> identifiers = new ArrayList<>();
                for (Element id : children(child(input, "IdentifierList"), null)) {
                    identifiers.add(Long.parseLong(id.getTextContent().trim()));
                }
                List<Long> refused = data.delete(user, identifiers, submittedEditable);
                result.add("ReturnCode", refused.isEmpty() ? 0 : 1)
                        .add("Status", refused.isEmpty() ? "OK" : "Entries not found or not editable: " + refused);
                break;
            case "GetTemplateResultAsXML":
                List<ServerData.Code> rows = data.templates.get(text(input, "TemplateId"));
                if (rows == null) {
                    throw new Fault("soap:Client", "Template does not exist: " + text(input, "TemplateId"));
                }
                StringBuilder template = new StringBuilder("<TemplateResult>");
                for (ServerData.Code row : rows) {
                    template.append("<Row><pd>").append(escape(row.value)).append("</pd><unit>")
                            .append(escape(row.related.getOrDefault("unit", ""))).append("</unit><description>")
                            .append(escape(row.description)).append("</description></Row>");
                }
                result.add("TemplateResult", template.append("</TemplateResult>"));
                break;
            default:
                throw new Fault("soap:Client", "Unknown method " + method);
        }
    }

    private ServerData.User authenticate(Element credentials) throws Fault {
        ServerData.User user = credentials == null ? null : data.authenticate(text(credentials, "Username"),
                text(credentials, "Client"), text(credentials, "Password"), text(credentials, "AccessToken"));
        if (user == null) {
            throw new Fault(AUTHENTICATION_FAULT_CODE, "Authentication failed: wrong user name, client or password");
        }
        return user;
    }

    private ServerData.User resource(String resourceId) throws Fault {
        for (ServerData.User user : data.users.values()) {
            if (user.resourceId.equals(resourceId)) {
                return user;
            }
        }
        throw new Fault("soap:Client", "Unknown resource " + resourceId);
    }

    private void about(Xml result) throws Fault {
        String diagnostics = Base64.getEncoder().encodeToString(data.diagnostics);
        try {
            Signature signature = Signature.getInstance("SHA512withRSA");
            signature.initSign(aboutKey);
            signature.update(diagnostics.getBytes(StandardCharsets.UTF_8));
            result.text = "<About><Server>Timesheet stand-in server</Server><MobileDiagnostics>" + diagnostics
                    + "</MobileDiagnostics><Signature>" + Base64.getEncoder().encodeToString(signature.sign())
                    + "</Signature></About>";
        } catch (Exception e) {
            throw new Fault("soap:Server", "Cannot sign the diagnostics: " + e);
        }
    }

    private static void flag(Xml result, ServerData.Code code) {
        result.add("SystemParameterStatus", code != null);
        if (code != null) {
            result.node("timesheetValueDescriptionPair").add("Value", code.value).add("Description", code.description);
        }
    }

    private void workSchedule(Element input, Xml result) throws Fault {
        LocalDate from = date(input, "DateTimeFrom");
        LocalDate to = date(input, "DateTimeTo");
        result.add("ResourceId", text(input, "ResourceId"));
        Xml units = result.node("WorkUnitList");
        for (LocalDate day = from; !day.isAfter(to) && day.isBefore(from.plusYears(2)); day = day.plusDays(1)) {
            units.node("WorkUnit").add("DateFrom", day + "T00:00:00").add("DateTo", day + "T00:00:00")
                    .add("Unit", "H").add("Number", data.schedule.get(day.getDayOfWeek()))
                    .add("TimeCode", data.scheduleTimeCode);
        }
    }

    private void values(Element input, Xml result, boolean relatedColumns) {
        String requestType = text(input, "RequestType");
        Map<String, String> filters = new LinkedHashMap<>();
        for (Element filter : children(child(input, "FilterList"), null)) {
            filters.put(text(filter, "Name"), text(filter, "Value") == null ? "" : text(filter, "Value"));
        }
        result.node("Response").add("ReturnCode", 0).add("Status", "OK");
        Xml list = result.node("TimesheetValueList");
        for (ServerData.Code code : data.values(requestType == null ? "" : requestType, filters)) {
            Xml value = list.node("TimesheetValue").add("Value", code.value).add("Description", code.description);
            Xml infos = value.node("TimesheetValueInfoList");
            for (Map.Entry<String, String> column : relatedColumns ? code.related.entrySet() : Map.<String, String>of().entrySet()) {
                infos.node("TimesheetValueInfo").add("Value", column.getValue())
                        .add("Description", data.describe(column.getKey(), column.getValue())).add("ColumnName", column.getKey());
            }
        }
    }

    /**
     * Stores each period's entries: identifier 0 adds an entry, another updates that entry; each
     * work day is set by its day, and 0 hours removes it. Status N submits the period with the
     * entries sent. A period that cannot be changed is refused with a fault, whose text the app's
     * sync queue keeps on the day.
     */
    private void addTimesheet(ServerData.User user, Element input, Xml result, boolean submittedEditable) throws Fault {
        Xml responses = result.node("TimesheetResponseList");
        Xml periods = result.node("PeriodList");
        for (Element periodType : children(child(input, "PeriodList"), "PeriodType")) {
            ServerData.Period period = data.periodById(user, (int) number(periodType, "PeriodId"));
            if (period == null) {
                throw new Fault("soap:Client", "No valid period exists with id " + text(periodType, "PeriodId"));
            }
            if (!period.isEditable(submittedEditable)) {
                throw new Fault("soap:Client", "Period " + period.id + " is submitted or closed and cannot be changed");
            }
            List<String> errors = new ArrayList<>();
            List<ServerData.Entry> sent = new ArrayList<>();
            for (Element entryType : children(child(periodType, "EntryList"), "Entry")) {
                long identifier = (long) number(entryType, "Identifier");
                ServerData.Entry entry = identifier > 0 ? null : new ServerData.Entry();
                for (ServerData.Entry held : identifier > 0 ? period.entries : List.<ServerData.Entry>of()) {
                    entry = held.id == identifier ? held : entry;
                }
                if (entry == null) {
                    errors.add("Entry " + identifier + " does not exist in period " + period.id);
                    continue;
                }
                update(entry, entryType);
                data.store(period, entry);
                sent.add(entry);
            }
            if (ServerData.SUBMITTED.equals(text(periodType, "Status")) && errors.isEmpty()) {
                period.status = ServerData.SUBMITTED;
                for (ServerData.Entry entry : sent) {
                    entry.status = ServerData.SUBMITTED;
                    entry.wfState = ServerData.SUBMITTED;
                }
            }
            for (String error : errors) {
                responses.kids.add(response(1, error));
            }
            if (errors.isEmpty()) {
                responses.kids.add(response(0, "OK"));
            }
            period(periods, period, false);
        }
        result.add("ResourceId", user.resourceId);
    }

    private void update(ServerData.Entry entry, Element entryType) throws Fault {
        for (String[] field : ServerData.CODE_FIELDS) {
            if (child(entryType, field[0]) != null) {
                entry.codes.put(field[0], text(entryType, field[0]));
            }
        }
        String status = text(entryType, "Status");
        entry.status = status == null || status.isEmpty() ? entry.status : status;
        String wfState = text(entryType, "WfState");
        entry.wfState = wfState == null || wfState.isEmpty() ? entry.wfState : wfState;
        entry.invValue = child(entryType, "InvValue") != null ? number(entryType, "InvValue") : entry.invValue;
        entry.rate = child(entryType, "Rate") != null ? number(entryType, "Rate") : entry.rate;
        for (Element workDay : children(child(entryType, "WorkDayList"), "WorkDay")) {
            LocalDate day = date(workDay, "Day");
            double hours = number(workDay, "HoursWorked");
            if (hours == 0) {
                entry.days.remove(day);
            } else {
                entry.days.put(day, hours);
            }
        }
    }

    /**
     * A whole-day (unit D) entry holds days. The app stores a day as hours: GetTimesheet (asHours)
     * gives them as days times the day's scheduled hours, while AddTimesheet answers in days,
     * which the app's submit multiplies back.
     */
    private void period(Xml periods, ServerData.Period period, boolean asHours) {
        // The period ends at the last second of its last day: the app holds a period current
        // only while now < DateTo, and a whole-date end would leave no current period on Sundays.
        Xml type = periods.node("PeriodType").add("PeriodId", period.id).add("Status", period.status)
                .add("DateFrom", period.from + "T00:00:00").add("DateTo", period.to + "T23:59:59");
        Xml entries = type.node("EntryList");
        for (ServerData.Entry entry : period.entries) {
            Xml e = entries.node("Entry").add("Identifier", entry.id).add("Status", entry.status)
                    .add("WfState", entry.wfState);
            for (String[] field : ServerData.CODE_FIELDS) {
                e.add(field[0], entry.code(field[0]));
                if (field[1] != null) {
                    e.add(field[0] + "_description", data.describe(field[1], entry.code(field[0])));
                }
            }
            e.add("Ace_unit", data.related("ace", entry.code("Ace"), "unit")).add("InvValue", entry.invValue)
                    .add("Rate", entry.rate);
            Xml days = e.node("WorkDayList");
            for (Map.Entry<LocalDate, Double> day : entry.days.entrySet()) {
                double scheduled = data.schedule.get(day.getKey().getDayOfWeek());
                boolean dayUnit = asHours && entry.code("Unit").equals("D") && scheduled > 0;
                days.node("WorkDay").add("Day", day.getKey() + "T00:00:00")
                        .add("HoursWorked", dayUnit ? day.getValue() * scheduled : day.getValue());
            }
            Xml log = e.node("WorkflowLog");
            for (String line : entry.log) {
                log.add("String", line);
            }
        }
    }

    private static Xml setupItem(Xml list, String name, String valueType, Object defaultValue, boolean fixed, boolean hidden) {
        return list.node("AppSetupItem").add("ElementName", name).add("Label", name).add("ValueType", valueType)
                .add("DefaultValue", defaultValue).add("FixedValue", fixed).add("Hidden", hidden);
    }

    /** The service version a namespace names (yyyyMM after "TimesheetV"), 0 for other services. */
    private static int version(String namespace) {
        Matcher matcher = VERSION.matcher(namespace == null ? "" : namespace);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    }

    private static Xml response(int returnCode, String status) {
        return new Xml("Response", null).add("ReturnCode", returnCode).add("Status", status);
    }

    private static LocalDate date(Element parent, String name) throws Fault {
        String text = text(parent, name);
        try {
            return LocalDate.parse(text.trim().substring(0, 10));
        } catch (RuntimeException e) {
            throw new Fault("soap:Client", "Bad date in " + name + ": " + text);
        }
    }

    private static double number(Element parent, String name) {
        String text = text(parent, name);
        return text == null || text.isBlank() ? 0 : Double.parseDouble(text.trim());
    }

    private PrivateKey readAboutKey() throws Exception {
        String pem = Files.readString(Path.of(System.getProperty("timesheet.server.key", KEY_FILE)));
        String base64 = pem.substring(pem.indexOf("-----BEGIN PRIVATE KEY-----") + 27, pem.indexOf("-----END PRIVATE KEY-----"));
        byte[] pkcs8 = Base64.getMimeDecoder().decode(base64);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
    }

    private class ClientCertificateCheck implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (chain == null || chain.length == 0 || !chain[0].equals(requiredClientCertificate)) {
                throw new CertificateException("Unknown client certificate");
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("Not a client");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    public static X509Certificate selfSignedCertificate(KeyPair keys) throws Exception {
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        X500Name name = new X500Name("CN=127.0.0.1, O=Timesheet stand-in server");
        long now = System.currentTimeMillis();
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(now));
        tbs.setSignature(algorithm);
        tbs.setIssuer(name);
        tbs.setSubject(name);
        tbs.setStartDate(new Time(new Date(now - 86_400_000L)));
        tbs.setEndDate(new Time(new Date(now + 365 * 86_400_000L)));
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded()));
        ExtensionsGenerator extensions = new ExtensionsGenerator();
        extensions.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[]{
                new GeneralName(GeneralName.iPAddress, "127.0.0.1"), new GeneralName(GeneralName.dNSName, "localhost")}));
        tbs.setExtensions(extensions.generate());
        TBSCertificate certificate = tbs.generateTBSCertificate();
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(certificate.getEncoded(ASN1Encoding.DER));
        ASN1EncodableVector parts = new ASN1EncodableVector();
        parts.add(certificate);
        parts.add(algorithm);
        parts.add(new DERBitString(signature.sign()));
        byte[] der = new DERSequence(parts).getEncoded(ASN1Encoding.DER);
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String name(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    private static Element first(Element parent) {
        List<Element> all = children(parent, null);
        return all.isEmpty() ? null : all.get(0);
    }

    private static Element child(Element parent, String name) {
        List<Element> all = children(parent, name);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Child elements of parent with this local name, or all of them for a null name. */
    private static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (name == null || name(node).equals(name))) {
                result.add((Element) node);
            }
        }
        return result;
    }

    private static String text(Element parent, String name) {
        Element element = child(parent, name);
        return element == null ? null : element.getTextContent();
    }

    /** A SOAP fault: faultcode and faultstring. */
    static final class Fault extends Exception {
        final String code;

        Fault(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer element: text, or child elements. */
    static final class Xml {
        final String name;
        String text;
        final List<Xml> kids = new ArrayList<>();

        Xml(String name, String text) {
            this.name = name;
            this.text = text;
        }

        Xml add(String name, Object value) {
            kids.add(new Xml(name, value == null ? "" : String.valueOf(value)));
            return this;
        }

        Xml node(String name) {
            Xml child = new Xml(name, null);
            kids.add(child);
            return child;
        }

        void write(StringBuilder out, String namespace) {
            out.append('<').append(name);
            if (namespace != null) {
                out.append(" xmlns=\"").append(escape(namespace)).append('"');
            }
            out.append('>');
            if (text != null) {
                out.append(escape(text));
            }
            for (Xml kid : kids) {
                kid.write(out, null);
            }
            out.append("</").append(name).append('>');
        }
    }
}
