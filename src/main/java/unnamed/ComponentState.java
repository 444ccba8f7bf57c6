/*
 * A fixed set of three named state instances, built through a private constructor so no others can
 * exist; they compare by identity and print their name.
 */
package unnamed;

/**
 * This class represents the component state at runtime.
 */
public final class ComponentState {
    public static final ComponentState ENABLED = new ComponentState("ENABLED");
    public static final ComponentState DISABLED = new ComponentState("DISABLED");
    public static final ComponentState DESTROYED = new ComponentState("DESTROYED");

    private final String name;

    private ComponentState(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
