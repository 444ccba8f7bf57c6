package unnamed;

/**
 * View ids of the entry columns in the list rows (the same views the rows bind their columns to).
 */
public abstract class EntryFieldIds {
    public static final int text1 = R.id.fieldText1;
    public static final int edit1 = R.id.fieldEdit1;
    public static final int edit2 = R.id.fieldEdit2;
    public static final int edit3 = R.id.fieldEdit3;
    public static final int edit4 = R.id.fieldEdit4;
    public static final int edit5 = R.id.fieldEdit5;
    public static final int edit6 = R.id.fieldEdit6;
    public static final int edit7 = R.id.fieldEdit7;
    public static final int edit8 = R.id.fieldEdit8;
    public static final int posteDescription = R.id.fieldPosteDescription;
    public static final int generalBillingDescription = R.id.fieldGeneralBillingDescription;
    public static final int departmentDescription = R.id.fieldDepartmentDescription;
    public static final int dim4Description = R.id.fieldDim4Description;
}
