/*
 * Wraps an Android Dialog built from the dlg_ok_cancel layout into a two-button confirm box. The
 * constructor sets up and sizes the dialog and routes both buttons to this object's onClick.
 * onClick notifies whichever of the three listener kinds are set and then dismisses the dialog.
 * The text and visibility setters work directly on the dialog's views, so they can be called
 * before or after show.
 */
package com.prirevio.kedai.kedaiguanjiastudent.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;

public class OkCancelDialog implements View.OnClickListener {

    private Dialog mDialog;
    private OnOKClickedListener mOkClickedListener;
    private OnCancelClickedListener mCancelClickedListener;
    /**
     * The combined listener is notified alongside the single-purpose ones, not instead of them.
     */
    private OnOKCancelClickedListener okCancelClickedListener;

    public OkCancelDialog(Context context) {
        mDialog = new Dialog(context, R.style.theme_dialog);
        mDialog.setContentView(R.layout.dlg_ok_cancel);
        // Setting the window to MATCH_PARENT in both directions makes it cover the screen, and the
        // layout decides how the box is placed within it.
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        mDialog.getWindow().setAttributes(params);
        // A back press then closes the dialog without going through onClick, so no listener is
        // notified in that case.
        mDialog.setCancelable(true);
        mDialog.findViewById(R.id.dlg_ok).setOnClickListener(this);
        mDialog.findViewById(R.id.dlg_cancel).setOnClickListener(this);
    }

    public void setOnOKClickedListener(OnOKClickedListener listener) {
        mOkClickedListener = listener;
    }

    public void setOnCancelClickedListener(OnCancelClickedListener listener) {
        mCancelClickedListener = listener;
    }

    public void setOnOKCancelClickedListener(OnOKCancelClickedListener listener) {
        okCancelClickedListener = listener;
    }

    /**
     * Uses GONE rather than INVISIBLE so the hidden cancel button and its divider take no space.
     */
    public void hideCancelButton(boolean hide) {
        if (hide) {
            findViewById(R.id.dlg_cancel).setVisibility(View.GONE);
            findViewById(R.id.dlg_line_between2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.dlg_cancel).setVisibility(View.VISIBLE);
            findViewById(R.id.dlg_line_between2).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any view other than dlg_ok counts as cancel, and only dlg_ok and dlg_cancel have this
        // listener. The single-purpose listener runs before the combined one.
        if (v.getId() == R.id.dlg_ok) {
            if (mOkClickedListener != null) {
                mOkClickedListener.onOKClicked();
            }
            if (okCancelClickedListener != null) {
                okCancelClickedListener.onOKClicked();
            }
        } else {
            if (mCancelClickedListener != null) {
                mCancelClickedListener.onCancelClicked();
            }
            if (okCancelClickedListener != null) {
                okCancelClickedListener.onCancelClicked();
            }
        }
        // Runs after every click, whether or not any listener was set.
        mDialog.dismiss();
    }

    public void setTitle(String title) {
        TextView text = (TextView) findViewById(R.id.dlg_tv_title);
        // The title is made visible here once a title is set, and nothing in this class hides it
        // again.
        text.setVisibility(View.VISIBLE);
        text.setText(title);
    }

    public void setMessage(String msg) {
        TextView text = (TextView) findViewById(R.id.dlg_tv_msg);
        text.setText(msg);
    }

    public void setOkButtonText(String text) {
        // The cast requires the button views in the layout to be TextViews or subclasses of it,
        // such as Button.
        TextView tv = (TextView) findViewById(R.id.dlg_ok);
        tv.setText(text);
    }

    public void setCancelButtonText(String text) {
        TextView tv = (TextView) findViewById(R.id.dlg_cancel);
        tv.setText(text);
    }

    private View findViewById(int id) {
        return mDialog.findViewById(id);
    }

    public void show() {
        mDialog.show();
    }

    public interface OnOKClickedListener {
        void onOKClicked();
    }

    public interface OnCancelClickedListener {
        void onCancelClicked();
    }

    public interface OnOKCancelClickedListener {
        void onOKClicked();

        void onCancelClicked();
    }
}
