/*
 * Seven drawable resource ids, one per row kind, kept as plain int constants taken from R.
 */
package unnamed;

/**
 * Row type icons.
 */
public abstract class RowStyles {
    public static final int defaultRow = R.drawable.ic_row_default;
    public static final int editable = R.drawable.ic_row_editable;
    public static final int error = R.drawable.ic_row_error;
    public static final int locked = R.drawable.ic_row_locked;
    public static final int newWorkflow = R.drawable.ic_row_new_workflow;
    public static final int other = R.drawable.ic_row_other;
    public static final int readOnly = R.drawable.ic_row_read_only;
}
