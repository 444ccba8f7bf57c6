/*
 * A fragment that inflates its item layout and, once the view exists, creates an AccountFormBase
 * presenter for that view and binds it. The presenter is an anonymous subclass whose callback
 * methods all have empty bodies, so submit, reset, close, loading, history, request and result
 * events cause nothing in this fragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ItemFragment extends BaseFragment {

	public boolean showHeader;
	private AccountFormBase presenter;
	public String title;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		return inflater.inflate(LayoutRes.itemFragmentLayout,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The presenter needs the inflated view, so it is created here and not in onCreateView.
		initPresenter(view);
	}

	private void initPresenter(View v) {
		// The arguments are the activity, the root view, the account selector from SoapService,
		// LOGO_IMAGE and two zeros.
		presenter = new AccountFormBase(
				getActivity(), v, SoapService.getAccountSelector(getActivity()),
				ColumnConstants.LOGO_IMAGE, 0, 0) {
			public void onSubmit() {

			}

			public void showHistory(String account_form_history) {

			}

			public void setLoading(boolean isLoading) {

			}

			public void onReset() {

			}

			public void onClose() {

			}

			public void onResultReceived(Object account_form_result_received_event) {

			}

			public void onRequest(Object account_form_request_event) {

			}
		};
		// bind is called only after the anonymous subclass has been fully built.
		presenter.bind();
	}

}
