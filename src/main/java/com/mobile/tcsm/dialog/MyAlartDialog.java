/*
 * Builds a title-less confirm dialog from layout dialog_my_alart with a title, a message and two
 * labelled buttons. The dialog itself listens to both buttons. Each tap therefore first closes it
 * and then goes to the listener's right or left method.
 */
package com.mobile.tcsm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;

/** A confirm dialog: title, message and two buttons; a tap closes it and tells the listener. */
public class MyAlartDialog extends Dialog implements View.OnClickListener {

    public interface DialogBtnClickListener {
        void RightBtnOnClick(View v);

        void LeftBtnOnClick(View v);
    }

    private final DialogBtnClickListener mListener;

    public MyAlartDialog(Context context, String title, String msg, String leftBtnText, String rightBtnText,
            DialogBtnClickListener listener) {
        super(context);
        mListener = listener;
        // Has to come before setContentView, like any requested window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my_alart);
        ((TextView) findViewById(R.id.alart_title)).setText(title);
        ((TextView) findViewById(R.id.alart_msg)).setText(msg);
        Button left = (Button) findViewById(R.id.alart_left);
        Button right = (Button) findViewById(R.id.alart_right);
        left.setText(leftBtnText);
        right.setText(rightBtnText);
        // Both buttons share this dialog's onClick, which tells them apart by view id.
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // A null listener is allowed: the tap then only closes the dialog.
        if (mListener == null) {
            return;
        }
        // Any view other than alart_right counts as the left button, since only these two buttons
        // are wired to this handler.
        if (v.getId() == R.id.alart_right) {
            mListener.RightBtnOnClick(v);
        } else {
            mListener.LeftBtnOnClick(v);
        }
    }
}
