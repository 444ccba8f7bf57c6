/*
 * Abstract base that passes 0 to the DispatchedResumeTask constructor and implements
 * ScreenContract and f7.
 */
package unnamed;

public abstract class BaseComponent extends DispatchedResumeTask implements ScreenContract, f7 {
    protected BaseComponent() {
        super(0);
    }
}
