/*
 * Abstract source of a long time value, which subclasses supply through getTime.
 */
package unnamed;

public abstract class TimeSource {

    public abstract long getTime();
}
