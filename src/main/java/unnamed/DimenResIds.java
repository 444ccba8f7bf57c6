/*
 * Holds ten public static int identifiers set from fixed literals; the fields are not final, so
 * any code can reassign them at run time.
 */
package unnamed;

public abstract class DimenResIds {

	public static int dimenResF = 2131165493;
	public static int dimenResI = 2131165505;
	public static int dimenResJ = 2131165527;
	public static int dimenResG = 2131165502;
	public static int dimenResH = 2131165503;
	public static int dimenResC = 2131165483;
	public static int dimenResD = 2131165491;
	public static int dimenResE = 2131165492;
	public static int dimenResB = 2131165481;
	public static int dimenResA = 2131165375;

};
