/*
 * A full-width popup that shows a fixed layout with the PopupAnimation style, anchored at the
 * bottom centre of its parent. The constructor does all window setup, and showPopupWindow toggles
 * it: it shows the popup if hidden and dismisses it if showing.
 */
package com.mobile.tcsm.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calvania.samecitybusiness.organization.R;

public class MorePopWindow extends PopupWindow {

	private View conentView;

	public MorePopWindow(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.activity_myattestation_popupwindow, null);
		setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Wrap-content height lets the popup take only its layout's height, so it sits at the
		// bottom instead of covering the screen.
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.PopupAnimation);
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// Zero offsets place the popup flush with the bottom edge, centred horizontally.
			this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			this.dismiss();
		}
	}

	public View getConentView() {
		return conentView;
	}

	/**
	 * This only replaces the field; the view set as content in the constructor stays in place.
	 */
	public void setConentView(View conentView) {
		this.conentView = conentView;
	}
}
