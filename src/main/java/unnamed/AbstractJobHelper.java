/*
 * Package-private abstract subtype of BaseJobHelper adding no members.
 */
package unnamed;

abstract class AbstractJobHelper extends BaseJobHelper {
}
