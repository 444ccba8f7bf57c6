package unnamed;

abstract public class DimenIds {

    /**
     * Single dimension id; the field is not final.
     */
    public static int dimenId = 2131756245;

    // Names the code uses, taken from R.
    public static int editPadding = R.dimen.total_hours_edit_padding;
}
