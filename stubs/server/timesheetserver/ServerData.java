// Stands in for the real timesheet server, which cannot be had (README, "Stand-ins").
package timesheetserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the real timesheet server's data: users, weekly timesheet periods with their
 * entries, the work schedule and the code lists, held in memory and changed by the web methods
 * that {@link TimesheetServer} answers.
 */
public class ServerData {
    public static final String DRAFT = "P";
    public static final String SUBMITTED = "N";
    public static final String CLOSED = "C";
    public static final String REJECTED = "R";

    /** Code fields of an entry, with the code list that describes them ("" none, null no description). */
    static final String[][] CODE_FIELDS = {
            {"Activity", "activity"}, {"Description", null}, {"JobType", "work_type"}, {"Project", "project"},
            {"TimeCode", "timecodedefaults"}, {"WorkOrder", "work_order"}, {"ExternalRef", null},
            {"Dim1", "dim1"}, {"Dim2", "dim2"}, {"Dim3", "dim3"}, {"Dim4", "dim4"}, {"Position", "pro_pos"},
            {"CostC", "cost_dep"}, {"CostCat", ""}, {"IncCat", ""}, {"Ace", "ace"}, {"RateCode", ""},
            {"Unit", "unit"}};

    public static class User {
        public final String username, client, password, resourceId, name;
        public String accessToken;
        public String department = "D10", position = "POS1", language = "EN";
        final Map<LocalDate, Period> periods = new TreeMap<>();

        User(String username, String client, String password, String resourceId, String name) {
            this.username = username;
            this.client = client;
            this.password = password;
            this.resourceId = resourceId;
            this.name = name;
        }
    }

    public static class Period {
        public final int id;
        public final LocalDate from, to;
        public String status = DRAFT;
        public final List<Entry> entries = new ArrayList<>();

        Period(LocalDate monday) {
            from = monday;
            to = monday.plusDays(6);
            id = (int) (monday.toEpochDay() / 7);
        }

        public boolean isEditable(boolean submittedEditable) {
            return !status.equals(CLOSED) && (submittedEditable || !status.equals(SUBMITTED));
        }
    }

    public static class Entry {
        public long id;
        public String status = DRAFT, wfState = SUBMITTED;
        public final Map<String, String> codes = new LinkedHashMap<>();
        public final TreeMap<LocalDate, Double> days = new TreeMap<>();
        public final List<String> log = new ArrayList<>();
        public double invValue, rate;

        public String code(String field) {
            return codes.getOrDefault(field, "");
        }
    }

    public static class Code {
        public final String value, description;
        public final Map<String, String> related = new LinkedHashMap<>();

        Code(String value, String description, String... columnValuePairs) {
            this.value = value;
            this.description = description;
            for (int i = 0; i + 1 < columnValuePairs.length; i += 2) {
                related.put(columnValuePairs[i], columnValuePairs[i + 1]);
            }
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** Code lists by request type (timecodedefaults, project, work_order, activity, ...). */
    public final Map<String, List<Code>> codeLists = new LinkedHashMap<>();
    /** Hours of the personal work schedule by weekday, and its default time code. */
    public final Map<DayOfWeek, Double> schedule = new TreeMap<>();
    public String scheduleTimeCode = "NORM";
    /** Free dimensions in use: system parameter name (TS_FLD_n_ID) to attribute id and label. */
    public final Map<String, Code> freeDims = new LinkedHashMap<>();
    public Code flexiTimeCode = new Code("FLEX", "Flexi time");
    public final Map<String, String> titles = new LinkedHashMap<>();
    /** Query-engine templates: template id to its time codes. */
    public final Map<String, List<Code>> templates = new LinkedHashMap<>();
    /** App setup, "Settings": the entry fields in the order the app shows them, each shown (true) or hidden. */
    public final Map<String, Boolean> fields = new LinkedHashMap<>();
    /** App setup, "Filter": the value lists' minimum search length; a fixed one the user cannot change. */
    public int minimumSearchLength = 3;
    public boolean minimumSearchLengthFixed;
    /** About diagnostics: allow rooted devices, untrusted server certificates, tampered apps. */
    public final byte[] diagnostics = {0, 1, 0};
    private long nextIdentifier = 1000;

    public static ServerData seed() {
        ServerData d = new ServerData();
        d.users.put("anna", new User("anna", "EN", "secret1", "1001", "Anna Berg"));
        for (DayOfWeek day : DayOfWeek.values()) {
            d.schedule.put(day, day.getValue() <= 5 ? 8.0 : 0.0);
        }
        d.list("timecodedefaults", new Code("NORM", "Normal hours", "unit", "H"),
                new Code("OVT", "Overtime", "unit", "H"), new Code("FLEX", "Flexi time", "unit", "H"),
                new Code("HOL", "Holiday", "unit", "D"), new Code("SICK", "Sick leave", "unit", "D"));
        d.list("project", new Code("P100", "Website relaunch"), new Code("P200", "Mobile app"),
                new Code("P300", "Internal"));
        d.list("work_order", new Code("WO101", "Design", "project", "P100"),
                new Code("WO102", "Build", "project", "P100"), new Code("WO201", "Android client", "project", "P200"),
                new Code("WO301", "Administration", "project", "P300"));
        d.list("activity", new Code("DEV", "Development"), new Code("MEET", "Meetings"), new Code("TEST", "Testing"));
        d.list("work_type", new Code("ST", "Standard"), new Code("TR", "Travel"));
        d.list("ace", new Code("HRS", "Hours", "unit", "H"), new Code("MILE", "Mileage", "unit", "KM"),
                new Code("MEAL", "Meals", "unit", "EUR"));
        d.list("pro_pos", new Code("POS1", "Developer"), new Code("POS2", "Team lead"));
        d.list("cost_dep", new Code("D10", "Development"), new Code("D20", "Sales"));
        d.list("dim1", new Code("CC1", "Cost centre north"), new Code("CC2", "Cost centre south"));
        d.list("dim2", new Code("EU", "Europe"), new Code("US", "Americas"));
        d.list("unit", new Code("H", "Hours"), new Code("D", "Days"));
        d.freeDims.put("TS_FLD_1_ID", new Code("C1", "Cost centre"));
        d.freeDims.put("TS_FLD_2_ID", new Code("C2", "Region"));
        d.templates.put("TIMECODES", d.codeLists.get("timecodedefaults"));
        for (String field : new String[]{"Date", "Time code", "Project", "Work order", "Activity", "position",
                "cost_dep", "Hours", "Description", "Job type", "ACE", "Comment"}) {
            d.fields.put(field, true);
        }

        User anna = d.users.get("anna");
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        for (int week = -6; week <= 2; week++) {
            d.period(anna, monday.plusWeeks(week));
        }
        Period closed = d.period(anna, monday.minusWeeks(6));
        d.entry(closed, "NORM", "P300", "WO301", "MEET", "Planning", 8, 8, 8, 8, 8);
        closed.status = CLOSED;
        Period submitted = d.period(anna, monday.minusWeeks(5));
        d.entry(submitted, "NORM", "P100", "WO101", "DEV", "Mock-ups", 8, 8, 8, 8, 8);
        submitted.status = SUBMITTED;
        Period rejected = d.period(anna, monday.minusWeeks(4));
        Entry wrong = d.entry(rejected, "NORM", "P200", "WO201", "DEV", "Login screen", 8, 8, 8, 6);
        // As the app books and reads a rejection with workflow states: a draft in the rejected state.
        wrong.wfState = REJECTED;
        wrong.log.add("Rejected: please book the login screen on WO102");
        rejected.status = REJECTED;
        d.entry(d.period(anna, monday.minusWeeks(3)), "NORM", "P100", "WO102", "DEV", "Backend", 8, 8);
        d.entry(d.period(anna, monday.minusWeeks(1)), "NORM", "P100", "WO102", "DEV", "Backend", 8, 8, 8, 8);
        d.entry(d.period(anna, monday.minusWeeks(1)), "HOL", "P300", "WO301", "", "Day off", 0, 0, 0, 0, 1);
        d.entry(d.period(anna, monday), "NORM", "P100", "WO102", "DEV", "Backend", 7.5, 8);
        d.entry(d.period(anna, monday), "OVT", "P100", "WO102", "TEST", "Release tests", 2);
        return d;
    }

    private void list(String requestType, Code... codes) {
        codeLists.put(requestType, new ArrayList<>(List.of(codes)));
    }

    /** The user's period of the week that starts on monday, created if it does not exist yet. */
    public Period period(User user, LocalDate monday) {
        return user.periods.computeIfAbsent(monday, Period::new);
    }

    private Entry entry(Period period, String timeCode, String project, String workOrder, String activity,
                        String description, double... hoursFromMonday) {
        Entry entry = new Entry();
        entry.codes.put("TimeCode", timeCode);
        entry.codes.put("Project", project);
        entry.codes.put("WorkOrder", workOrder);
        entry.codes.put("Activity", activity);
        entry.codes.put("Description", description);
        entry.codes.put("Unit", related("timecodedefaults", timeCode, "unit"));
        // The user's position and cost centre, which the app fills in from her resource.
        entry.codes.put("Position", users.get("anna").position);
        entry.codes.put("CostC", users.get("anna").department);
        for (int i = 0; i < hoursFromMonday.length; i++) {
            if (hoursFromMonday[i] != 0) {
                entry.days.put(period.from.plusDays(i), hoursFromMonday[i]);
            }
        }
        store(period, entry);
        return entry;
    }

    public User authenticate(String username, String client, String password, String accessToken) {
        for (User user : users.values()) {
            boolean clientMatches = client == null || client.isEmpty() || user.client.equalsIgnoreCase(client);
            if (accessToken != null && !accessToken.isEmpty()) {
                if (accessToken.equals(user.accessToken) && clientMatches) {
                    return user;
                }
            } else if (user.username.equalsIgnoreCase(username == null ? "" : username)
                    && user.password.equals(password) && clientMatches) {
                return user;
            }
        }
        return null;
    }

    /** Periods overlapping from..to, oldest first; weeks of the range not held yet are opened. */
    public List<Period> periods(User user, LocalDate from, LocalDate to) {
        LocalDate monday = from.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        for (int weeks = 0; !monday.isAfter(to) && weeks < 106; weeks++, monday = monday.plusWeeks(1)) {
            period(user, monday);
        }
        List<Period> result = new ArrayList<>();
        for (Period period : user.periods.values()) {
            if (!period.to.isBefore(from) && !period.from.isAfter(to)) {
                result.add(period);
            }
        }
        return result;
    }

    public Period periodById(User user, int periodId) {
        for (Period period : user.periods.values()) {
            if (period.id == periodId) {
                return period;
            }
        }
        return null;
    }

    /**
     * Gives a new entry its identifier and adds it; any entry gets its unit from its time code if
     * it has none, and its total again.
     */
    public void store(Period period, Entry entry) {
        if (entry.id <= 0) {
            entry.id = nextIdentifier++;
            period.entries.add(entry);
        }
        if (entry.code("Unit").isEmpty()) {
            entry.codes.put("Unit", related("timecodedefaults", entry.code("TimeCode"), "unit"));
        }
        if (!isDisbursement(entry)) {
            entry.invValue = entry.days.values().stream().mapToDouble(Double::doubleValue).sum();
        }
    }

    public boolean isDisbursement(Entry entry) {
        String unit = related("ace", entry.code("Ace"), "unit");
        return !unit.isEmpty() && !unit.equals("H");
    }

    /** Removes the entries with these identifiers; returns the identifiers not found or not editable. */
    public List<Long> delete(User user, List<Long> identifiers, boolean submittedEditable) {
        List<Long> refused = new ArrayList<>();
        for (Long id : identifiers) {
            boolean removed = false;
            for (Period period : user.periods.values()) {
                if (period.isEditable(submittedEditable)) {
                    removed |= period.entries.removeIf(entry -> entry.id == id);
                }
            }
            if (!removed) {
                refused.add(id);
            }
        }
        return refused;
    }

    public String describe(String list, String value) {
        for (Code code : codeLists.getOrDefault(list, List.of())) {
            if (code.value.equals(value)) {
                return code.description;
            }
        }
        return "";
    }

    public String related(String list, String value, String column) {
        for (Code code : codeLists.getOrDefault(list, List.of())) {
            if (code.value.equals(value)) {
                return code.related.getOrDefault(column, "");
            }
        }
        return "";
    }

    /**
     * The codes of one list that pass the filters: the search text (filter_code, description or
     * the list's own code filter) matches the value or the description, and filters naming another
     * list (project, work_order, activity) must match that related column where a code has one.
     * A filter value "*x*" means "contains x"; case is ignored.
     */
    public List<Code> values(String requestType, Map<String, String> filters) {
        List<Code> result = new ArrayList<>();
        String own = ownFilter(requestType);
        for (Code code : codeLists.getOrDefault(requestType, List.of())) {
            boolean searched = false, found = false, related = true;
            for (Map.Entry<String, String> filter : filters.entrySet()) {
                String name = filter.getKey();
                if (name.equals("filter_code") || name.equals("description") || name.equals(own)) {
                    searched = true;
                    found |= matches(code.value, filter.getValue()) || matches(code.description, filter.getValue());
                } else if (code.related.containsKey(name)) {
                    related &= matches(code.related.get(name), filter.getValue());
                }
            }
            if ((!searched || found) && related) {
                result.add(code);
            }
        }
        return result;
    }

    private static String ownFilter(String requestType) {
        switch (requestType) {
            case "timecodedefaults":
                return "pd";
            case "pro_pos":
                return "pro_pos";
            case "work_order":
            case "project":
            case "activity":
                return requestType;
            default:
                return "dim_value";
        }
    }

    private static boolean matches(String text, String pattern) {
        String needle = pattern.replace("*", "").toLowerCase(Locale.ROOT);
        return needle.isEmpty() || text.toLowerCase(Locale.ROOT).contains(needle);
    }
}
