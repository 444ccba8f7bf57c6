/*
 * Screen contract that receives a result object and exposes its presenter.
 */
package unnamed;

public interface ScreenContract {
    void onResult(Object screenResult);

    ScreenPresenter getPresenter();
}
