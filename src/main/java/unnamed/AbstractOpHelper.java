/*
 * Package-private abstract subtype of Operation adding no members.
 */
package unnamed;

abstract class AbstractOpHelper extends Operation {
}
