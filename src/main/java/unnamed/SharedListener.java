/*
 * Marker interface that extends Listener without adding any members.
 */
package unnamed;

public interface SharedListener extends Listener
{
}
