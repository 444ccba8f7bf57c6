/*
 * Package-private abstract subclass of BaseWrapper that adds no members.
 */
package unnamed;

abstract class AbstractBaseWrapper extends BaseWrapper {}
