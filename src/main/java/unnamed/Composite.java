/*
 * Joins Component and Listener into one type without adding members.
 */
package unnamed;

public interface Composite extends Component, Listener {}
