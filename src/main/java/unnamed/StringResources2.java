/*
 * Holds Android resource ids as static int fields. Some are fixed numbers and the rest are read
 * from the generated R style constants.
 */
package unnamed;

public abstract class StringResources2 {
    /**
     * Fixed numbers are not linked to R, so they stay correct only while resource building assigns
     * these same ids.
     */
    public static int stringRes_7f10032f = 2131755823;
    public static int stringRes_7f100332 = 2131755826;
    public static int stringRes_7f100333 = 2131755827;
    public static int stringRes_7f100340 = 2131755840;
    public static int stringRes_7f100345 = 2131755845;
    public static int stringRes_7f100347 = 2131755847;
    public static int stringRes_7f100348 = 2131755848;
    public static int stringRes_7f10034e = 2131755854;
    public static int stringRes_7f10034f = 2131755855;

    // Names the code uses, taken from R.
    public static int STYLE_LINK = R.style.TextAppearance_Timesheet_Link;
    /**
     * These fields are not final, so any code can reassign them and readers see the last stored
     * value.
     */
    public static int alertDialogTheme = R.style.ThemeOverlay_Timesheet_AlertDialog;
    public static int changedHours = R.style.TextAppearance_Timesheet_ChangedHours;
    public static int hoursWorkedStyle = R.style.TextAppearance_Timesheet_HoursWorked;
    public static int normalHours = R.style.TextAppearance_Timesheet_NormalHours;
    public static int snackbarAction = R.style.TextAppearance_Timesheet_SnackbarAction;
    public static int snackbarText = R.style.TextAppearance_Timesheet_SnackbarText;
}
