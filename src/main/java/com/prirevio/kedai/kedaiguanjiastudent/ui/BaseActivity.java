/*
 * Base activity that helpers use to drive the shared title bar: a return button, title text, a
 * right-hand button and a generic text setter. It also owns one loading dialog per activity,
 * created lazily, shown at most once at a time and dismissed on destroy. Its static dialog factory
 * is also used by BaseFragment, so both show the same loading view.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Base of the app's activities: the shared title bar (layout/title_bar), a loading dialog and toasts.
 */
public class BaseActivity extends RxAppCompatActivity {
    private Dialog loadingDialog;

    /**
     * Shows the title bar's return button; a click finishes the activity.
     */
    public void backActivity() {
        View returnBtn = findViewById(R.id.return_btn);
        // Layouts without the title bar return null here, so the call does nothing instead of
        // throwing.
        if (returnBtn != null) {
            returnBtn.setVisibility(View.VISIBLE);
            returnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Does nothing when the layout has no page_title view.
     */
    public void setPageTitle(String title) {
        TextView titleTv = findViewById(R.id.page_title);
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    /**
     * Shows the title bar's right-hand button with the given text and click listener.
     */
    public void submitBtnVisible(String text, View.OnClickListener listener) {
        TextView submitBtn = findViewById(R.id.top_submit_btn);
        if (submitBtn != null) {
            submitBtn.setVisibility(View.VISIBLE);
            submitBtn.setText(text);
            submitBtn.setOnClickListener(listener);
        }
    }

    public void showLoadingView() {
        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // the call is skipped.
        if (isFinishing()) {
            return;
        }
        // The dialog is built only on the first call and then reused for the activity's whole
        // life.
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog(this);
        }
        // The isShowing check keeps repeated calls from stacking show() on a dialog that is
        // already visible.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * The loading view of activities and fragments: a spinner in a dialog without title.
     */
    static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Taps outside do not close the spinner. The back key still can, because the dialog stays
        // cancelable by default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void dismissLoadingView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void toastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void toastMessage(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike the title helpers there is no null check. The id must name an existing TextView, or
     * this throws NullPointerException or ClassCastException.
     */
    public void setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy() so its window is not left attached to a
        // destroyed activity.
        dismissLoadingView();
        super.onDestroy();
    }
}
