/*
 * Singleton StringBackedValue named by StringValue.COLOR_SPACE, holding three zero components
 * bound to itself.
 */
package unnamed;

public final class BlackColorSpace extends StringBackedValue {
    public static final BlackColorSpace instance = new BlackColorSpace();
    private final ColorComponents transform = new ColorComponents( new float[]{0.0F, 0.0F, 0.0F}, this );

    private BlackColorSpace() {}

    @Override
    public String getName() {
        return StringValue.COLOR_SPACE.getText();
    }
}
