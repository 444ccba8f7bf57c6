/*
 * Declares a package-private abstract subclass of WrapperBase that adds no members of its own.
 */
package unnamed;

abstract class BaseWrapper extends WrapperBase {
}
