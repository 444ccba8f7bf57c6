/*
 * Wraps an AppConfig or a BundleList and passes getResult and toString straight through to it.
 */
package unnamed;

public class DelegatingResult implements ConfigProvider {

	ConfigProvider delegate;

	public DelegatingResult(AppConfig config) {
		this.delegate = config;
	}

	public DelegatingResult(BundleList config) {
		this.delegate = config;
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

	@Override
	public ConfigResult getResult() {
		return delegate.getResult();
	}
}
