/*
 * Abstract type that adds no members of its own to AbstractJobHelper.
 */
package unnamed;

public abstract class BaseDisplayable extends AbstractJobHelper {
}
