/*
 * Abstract class that adds no members of its own to its superclass.
 */
package unnamed;

public abstract class BaseDispatcher extends on {
}
