/*
 * Package-private abstract extension of Config with no members of its own.
 */
package unnamed;

abstract class BaseHelper extends Config {
}
