/*
 * Two style resource ids: one for a changed value and one for its subtitle.
 */
package unnamed;

/**
 * Text styles of changed values.
 */
public abstract class TextStyles {
    public static final int changedSubtitle = R.style.TextAppearance_Timesheet_ChangedSubtitle;
    public static final int changedValue = R.style.TextAppearance_Timesheet_ChangedValue;
}
