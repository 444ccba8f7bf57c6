/*
 * Abstract spec exposing an enabled flag and three ViewState values: primary, secondary and
 * tertiary.
 */
package unnamed;

public abstract class ViewStateSpec {
	public abstract boolean isEnabled();

	public abstract ViewState getPrimary();

	public abstract ViewState getSecondary();

	public abstract ViewState getTertiary();

}
