package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ItemFragment extends BaseFragment {

	public boolean showHeader;
	public String title;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.itemFragmentLayout,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initPresenter(view);
	}

	private void initPresenter(View v) {
		presenter = new AccountFormBase(
				getHostContext(), v, formModel,
				formHistory, formState, formEvents) {
			@Override
			public void onSubmit() {

			}

			@Override
			public void showHistory(String account_form_history) {

			}

			@Override
			public void setLoading(boolean isLoading) {

			}

			@Override
			public void onReset() {

			}

			@Override
			public void onClose() {

			}

			@Override
			public void onResultReceived(Object account_form_result_received_event) {

			}

			@Override
			public void onRequest(Object account_form_request_event) {

			}
		};
		presenter.start();
	}

}
