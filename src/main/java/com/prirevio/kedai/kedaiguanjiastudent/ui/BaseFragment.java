/*
 * Base fragment that gives its subclasses view lookup in their own layout, a title helper, toasts
 * and one lazily created loading dialog. The dialog is bound to the host activity and dismissed
 * when the fragment is destroyed. Every helper checks for a missing view or activity, so calls
 * made before attach or after detach do nothing.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base of the tab and page fragments: views of the own layout, its title bar, a loading dialog and toasts.
 */
public class BaseFragment extends RxFragment {
    private Dialog loadingDialog;

    /**
     * Returns null before onCreateView has produced a view or after that view is destroyed, so
     * callers must expect null.
     */
    public View findViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    public void setPageTitle(String title) {
        TextView titleTv = (TextView) findViewById(R.id.page_title);
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public void showLoadingView() {
        // The fragment may be detached, or its activity finishing, when a late request starts. In
        // either case no dialog is created.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            // The dialog uses the activity as its context, since a fragment has no window of its
            // own.
            loadingDialog = BaseActivity.createLoadingDialog(getActivity());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void toastMessage(String message) {
        // A toast needs a Context, so messages that arrive after the fragment is detached are
        // dropped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void toastMessage(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps a dialog from outliving the fragment that showed it.
        dismissLoadingView();
        super.onDestroy();
    }
}
