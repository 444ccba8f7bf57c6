/*
 * BaseProvider subclass that only passes its AppConfig on to the parent constructor.
 */
package unnamed;

public class CompatBase extends BaseProvider {

    public CompatBase(AppConfig appConfig) {
        super(appConfig);
    }
}
