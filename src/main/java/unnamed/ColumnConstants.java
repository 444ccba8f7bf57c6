/*
 * Gives drawable resource ids for the logo, notification, list, mode and period-state icons fixed
 * names. The values are R.drawable ids, resolved through Resources when drawn.
 */
package unnamed;

/**
 * Icons.
 */
public abstract class ColumnConstants {
    public static final int LOGO_IMAGE = R.drawable.ic_logo;
    public static final int NOTIFICATION_ICON = R.drawable.ic_notification;
    public static final int disbursementIcon = R.drawable.ic_disbursement;
    public static final int fabIcon = R.drawable.ic_add;
    public static final int groupIndicator = R.drawable.group_indicator;
    public static final int iconEntryMode = R.drawable.ic_view_list;
    public static final int iconResId = R.drawable.ic_third_party;
    public static final int iconWorkUnitMode = R.drawable.ic_group_list;
    /**
     * keyF to keyJ are the period icons: default, locked, overdue, rejected and submitted
     * editable.
     */
    public static final int keyF = R.drawable.ic_period_default;
    public static final int keyG = R.drawable.ic_period_locked;
    public static final int keyH = R.drawable.ic_period_overdue;
    public static final int keyI = R.drawable.ic_period_rejected;
    public static final int keyJ = R.drawable.ic_period_submitted_editable;
}
