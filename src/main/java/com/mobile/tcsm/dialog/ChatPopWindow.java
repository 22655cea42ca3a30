/*
 * A full-screen popup that lists a caller-supplied adapter's rows and lets one row copy a chat
 * message to the clipboard. The constructor inflates the layout and then calls init, which sets up
 * the window, the list and the bottom area. showPopupWindow acts as a toggle: it shows the window
 * centred, or dismisses it if already showing. The copy handler casts the adapter to
 * ChatPromptAdapter to read the message, so a different adapter type fails on that row.
 */
package com.mobile.tcsm.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.adapter.ChatPromptAdapter;

public class ChatPopWindow extends PopupWindow implements View.OnClickListener {
	private View view = null;
	private BaseAdapter adapter;
	private Context context;
	/**
	 * The layout must be inflated before init runs, because init installs it as the content view
	 * and looks up its children.
	 */
	public ChatPopWindow(Context context, BaseAdapter adapter) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.chat_popwindow, null);
		this.adapter = adapter;
		this.context = context;
		init();
	}

	public void init() {
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();

		// A fully transparent drawable, so only the inflated layout's own colours are visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);

		ListView lv_middle = (ListView) view.findViewById(R.id.lv_middle);
		LinearLayout layout_bottom = (LinearLayout)view.findViewById(R.id.bottom_layout);
		// A tap on the bottom layout reaches onClick, which toggles the window; since the window
		// is showing, this dismisses it.
		layout_bottom.setOnClickListener(this);

		lv_middle.setAdapter(adapter);
		lv_middle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The row is chosen by its displayed label rather than by position, and rows with
				// any other label do nothing.
				if("复制".equals(((TextView)view.findViewById(R.id.tv_prompt)).getText().toString())){
					ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
					cm.setText(((ChatPromptAdapter)adapter).getTxt_message()); 
					// The window is showing at this point, so the toggle closes it before the
					// confirmation toast appears.
					showPopupWindow(view);
						Toast.makeText(context, "内容已经复制到剪切板",Toast.LENGTH_SHORT).show();
				}
				
			}
		});

	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}


	public View getView() {
		return view;
	}

	/**
	 * This only replaces the field; the content view installed in init stays on screen.
	 */
	public void setView(View view) {
		this.view = view;
	}

	public Adapter getAdapter() {
		return adapter;
	}

	/**
	 * This only replaces the field; the list wired in init keeps the adapter it was given.
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		showPopupWindow(v);
	}

}
