/*
 * Gives the list-row, panel, dialog and app-widget layouts short int names, each copied from the
 * generated R.layout class, so other code picks a layout by one of these constants instead of the
 * resource id.
 */
package unnamed;

/**
 * Layouts of list rows, panels and widgets.
 */
public abstract class LayoutIds {
    /**
     * A name and its resource can differ: childLayout holds the entry_day_row layout, while
     * groupLayout further down holds entry_row.
     */
    public static final int childLayout = R.layout.entry_day_row;
    public static final int entryHoursHeader = R.layout.entry_hours_header;
    public static final int entryListLayout = R.layout.entry_list;
    public static final int entryRow = R.layout.entry_hours_row;
    public static final int fabLayoutWithButton = R.layout.fab_layout_with_button;
    public static final int fieldDisplayDialog = R.layout.field_display_dialog;
    public static final int fragmentEntryDetail = R.layout.entry_detail;
    public static final int groupLayout = R.layout.entry_row;
    public static final int unitChildRow = R.layout.unit_child_row;
    /**
     * The landscape grid layouts (hour cell, entry row, header and weekday cell) are grouped under
     * these names.
     */
    public static final int hourCell = R.layout.landscape_hour_cell;
    public static final int landscapeEntry = R.layout.landscape_entry_row;
    public static final int landscapeHeader = R.layout.landscape_header;
    public static final int unitGroupRow = R.layout.unit_group_row;
    public static final int periodChildRow = R.layout.period_child_row;
    public static final int periodGroupRow = R.layout.period_group_row;
    /**
     * Configuration screen layout for the periods app widget; the two widget layouts themselves
     * follow as timesheetAppWidget and timesheetPeriodsAppWidget.
     */
    public static final int periodsWidgetConfiguration = R.layout.periods_widget_configuration;
    public static final int settingsListRow = R.layout.settings_list_row;
    /**
     * The sync queue group and child row layouts keep the resource's underscore names.
     */
    public static final int sync_queue_child = R.layout.sync_queue_child;
    public static final int sync_queue_group = R.layout.sync_queue_group;
    public static final int timesheetAppWidget = R.layout.timesheet_app_widget;
    public static final int timesheetPeriodsAppWidget = R.layout.timesheet_periods_app_widget;
    /**
     * Three variants of the value row: plain, compact, and with a subtitle line.
     */
    public static final int valueRow = R.layout.value_row;
    public static final int valueRowCompact = R.layout.value_row_compact;
    public static final int valueRowWithSubtitle = R.layout.value_row_with_subtitle;
    public static final int weekdayCell = R.layout.landscape_weekday_cell;
}
