/*
 * Inflates one option layout, shows only the rows for the mode, and wraps it in a full-width
 * focusable PopupWindow placed at the bottom of the parent's window. Cancel dismisses it. The
 * album, camera and report rows do nothing until a listener is set through the matching method,
 * and setting one does not make a tap close the popup.
 */
package com.mobile.tcsm.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.calvania.samecitybusiness.organization.R;

/** A menu rising from the bottom: mode 1 offers album and camera, mode 2 report; both offer cancel. */
public class PopupOperation {
    private final View mView;
    private final PopupWindow mPopupWindow;

    public PopupOperation(Activity activity, int mode) {
        mView = LayoutInflater.from(activity).inflate(R.layout.popup_operation, null);
        // Any mode other than 1 or 2 hides all three option rows, leaving only cancel.
        mView.findViewById(R.id.op_album).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.op_camera).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.op_report).setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.op_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });
        // The last argument makes the popup focusable, so it takes key events such as Back.
        mPopupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // A background lets a tap outside or Back close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void OpenXiangCeBtnClick(OnClickListener l) {
        mView.findViewById(R.id.op_album).setOnClickListener(l);
    }

    public void OpenCameraBtnClick(OnClickListener l) {
        mView.findViewById(R.id.op_camera).setOnClickListener(l);
    }

    public void JubaoBtnClick(OnClickListener l) {
        mView.findViewById(R.id.op_report).setOnClickListener(l);
    }

    public void showMenuAtLocation(View parent) {
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismissPopupWindow() {
        // Checks isShowing first, so calling this when the popup is already closed does nothing.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
