/*
 * Abstract Task2 subtype implementing ContainerContract; the public constructor ignores its marker
 * argument and delegates to the private one.
 */
package unnamed;

public abstract class AbstractBaseContainer extends Task2 implements ContainerContract {
    private AbstractBaseContainer() {
        super();
    }

    public AbstractBaseContainer(KotlinDefaultsMarker defaultMarker) {
        this();
    }
}
