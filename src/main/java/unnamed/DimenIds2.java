/*
 * Holds integer resource identifiers as public static fields: one block of fixed numeric values,
 * and a set of drawable ids read from the generated R class when this class is initialised. None
 * of the fields is final, so any code can reassign one, and every later reader of that field then
 * sees the new value.
 */
package unnamed;

public abstract class DimenIds2 {
	/**
	 * These numbers are stored as given and are not looked up from R, so they only match a
	 * resource if they equal the ids generated for the same build.
	 */
	public static int resourceIdA = 2131165380;
	public static int resourceIdB = 2131165386;
	public static int resourceIdC = 2131165390;
	public static int resourceIdD = 2131165393;
	public static int resourceIdE = 2131165411;
	public static int resourceIdF = 2131165416;
	public static int resourceIdG = 2131165421;
	public static int resourceIdH = 2131165446;
	public static int resourceIdI = 2131165447;
	public static int resourceIdJ = 2131165553;
	public static int resourceIdK = 2131165554;
	public static int resourceIdL = 2131165564;
	public static int resourceIdM = 2131165565;
	public static int resourceIdN = 2131165570;
	public static int resourceIdO = 2131165571;

	// Names the code uses, taken from R.
	public static int defaultBackground = R.drawable.settings_row_background;
	public static int fabIcon = R.drawable.ic_add;
	public static int listBackground = R.drawable.list_background;
	public static int rowBackground = R.drawable.row_background;
	public static int selectedBackground = R.drawable.settings_row_background_selected;
	public static int selectedRowBackground = R.drawable.row_background_selected;
}
