package unnamed;

/**
 * Non-final static ints, read at run time, not inlined as constants.
 */
public abstract class StyleResIds {

	public static int styleResA = 2131886084;
	public static int styleResC = 2131886088;
	public static int styleResD = 2131886092;
	public static int styleResB = 2131886087;

	// Names the code uses, taken from R.
	public static int preferences = R.xml.preference_about;
	public static int signatureKeys = R.xml.signature_keys;
};
