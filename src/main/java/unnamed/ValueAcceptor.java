/*
 * Single-method callback that receives one new value of any type.
 */
package unnamed;

public interface ValueAcceptor {

	void accept(Object newValue);
}
