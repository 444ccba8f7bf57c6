/*
 * Turns SOAP responses into entities. parsePeriods maps GetTimesheetResult into a TimesheetDTO
 * with SoapObjectMapper, then walks periods, entries and work days to attach the Context and copy
 * each period id down to its entries. parseWorkUnits reads each child of WorkUnitList by hand into
 * a WorkUnit. Both log failures through Logger, but parsePeriods then gives up entirely, while
 * parseWorkUnits drops only the failing unit.
 */
package unnamed;

import android.content.Context;

import com.pelbefen.parser.mapper.SoapObjectMapper;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.TimesheetDTO;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.entity.WorkUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Reads the GetTimesheet and GetTimesheetWorkSchedule responses.
 */
public class TimesheetParser {

    private static final String sGET_TIMESHEET_RESULT = "GetTimesheetResult";
    private static final String sGET_TIMESHEET_WORK_SCHEDULE_RESULT = "GetTimesheetWorkScheduleResult";
    private static final String sWORK_UNIT_LIST = "WorkUnitList";

    /**
     * Returns the periods newest first, each with its entries and work days tied to the context and
     * the days marked synced, or null when the response holds no timesheet.
     */
    public static List<Period> parsePeriods(Object response, Context context) {
        // A response that is not a SoapObject, or one without GetTimesheetResult, leaves result
        // null, and the next check turns that into a null return.
        Object result = response instanceof SoapObject
                ? ((SoapObject) response).getPropertyOrDefault(sGET_TIMESHEET_RESULT, null) : null;
        if (!(result instanceof SoapObject)) {
            return null;
        }
        List<Period> periods;
        try {
            // Any exception from the mapper returns null instead of a partial list.
            periods = new SoapObjectMapper().deserialize((SoapObject) result, TimesheetDTO.class).periodList;
        } catch (Exception e) {
            Logger.logWarning(TimesheetParser.class.getName(), e.toString());
            return null;
        }
        for (Period period : periods) {
            period.initializeDataManager(context);
            for (TimesheetEntry entry : period.entryList) {
                entry.initializeDataManager(context);
                // Copies the owning period's id onto each entry, replacing whatever the mapper
                // set.
                entry.periodId = period.periodId;
                for (WorkDay workDay : entry.workDayList) {
                    workDay.initializeDataManager(context);
                    // Days from the server are synced; only local changes join the sync queue.
                    workDay.syncStatus = WorkDay.SYNCHRONIZED;
                }
            }
        }
        // Sorts the mapper's list in place, by start date, newest first. Example: a period
        // starting in March comes before one starting in January. The sort is stable, so periods
        // with equal dates keep the mapper's order.
        Collections.sort(periods, (first, second) -> second.dateFrom.compareTo(first.dateFrom));
        return periods;
    }

    /**
     * Never null; units whose dates or number do not parse are left out.
     */
    public static List<WorkUnit> parseWorkUnits(Object response, Context context) {
        List<WorkUnit> workUnits = new ArrayList<>();
        // Unlike parsePeriods, this falls back to the response itself, so a response without the
        // result wrapper is searched directly for WorkUnitList.
        Object result = response instanceof SoapObject
                ? ((SoapObject) response).getPropertyOrDefault(sGET_TIMESHEET_WORK_SCHEDULE_RESULT, response) : null;
        Object list = result instanceof SoapObject
                ? ((SoapObject) result).getPropertyOrDefault(sWORK_UNIT_LIST, null) : null;
        if (list instanceof SoapObject) {
            SoapObject units = (SoapObject) list;
            for (int i = 0; i < units.getPropertyCount(); i++) {
                // Children that are not SoapObjects are skipped without a warning.
                if (units.getPropertyValue(i) instanceof SoapObject) {
                    SoapObject unit = (SoapObject) units.getPropertyValue(i);
                    try {
                        // DateFrom, DateTo and Number must all parse before the unit is added. The
                        // sixth constructor argument is always passed as 0.
                        Date dateFrom = DateFormats.dateFormat.parse(unit.getPropertyAsString("DateFrom"));
                        Date dateTo = DateFormats.dateFormat.parse(unit.getPropertyAsString("DateTo"));
                        double number = Double.parseDouble(unit.getPropertyAsString("Number"));
                        workUnits.add(new WorkUnit(context, dateFrom, dateTo, unit.getPropertyAsString("Unit"),
                                number, 0, unit.getPropertyAsString("TimeCode")));
                    } catch (Exception e) {
                        // A failure skips only this unit; the loop goes on with the next one.
                        Logger.logWarning(TimesheetParser.class.getName(), e.toString());
                    }
                }
            }
        }
        return workUnits;
    }
}
