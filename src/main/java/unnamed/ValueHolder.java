/*
 * Holds one untyped value to read and write.
 */
package unnamed;

public interface ValueHolder {
    void setValue(Object obj);

    Object getValue();
}
