package unnamed;

public abstract class StringBackedValue extends ValueObject {
    @Override // unnamed.ValueObject
    public BundleValue toValue() {
        return StringValue.of(getText());
    }

    @Override
    public String toString() {
        return getText();
    }
}
