/*
 * Empty abstract base class that declares no members.
 */
package unnamed;

abstract class BaseMarker {
}
