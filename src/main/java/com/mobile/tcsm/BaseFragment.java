/*
 * Base class for the app's fragments. Subclasses supply a layout ID and a hook that runs after the
 * view is created. This class inflates that layout, applies the shared typeface (and optionally
 * larger text) to the views, and reports resume and pause to MobclickAgent analytics. onCreate
 * must run before any view work, because it caches the host TabsMainActivity and the settings
 * preferences that changeTTF reads. exeRequest forwards network requests to the MobileService
 * singleton when the device is online; otherwise it shows the network-settings dialog, at most
 * once per process because its guard flag is static.
 */
package com.mobile.tcsm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.common.Constants;
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.MobileService;
import com.mobile.tcsm.ui.TabsMainActivity;
import com.mobile.tcsm.utils.ActivityUtil;
import com.mobile.tcsm.utils.NetworkTools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public  abstract class BaseFragment extends Fragment
{
	/**
	 * Root view kept from onViewCreated so that onResume and refulashView can restyle it. While it
	 * is null, changeTTFRoot does nothing, because null matches none of its layout checks.
	 */
	private View v;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Preferences file whose "font" value changeTTF reads on every styling pass.
		sharedPreferences = getActivity().getSharedPreferences("tcsm_settings", Context.MODE_PRIVATE);
		// The host activity must be a TabsMainActivity, or this cast throws ClassCastException.
		mTabsMainActivity = (TabsMainActivity) getActivity();
		// Makes sure the image directory exists before subclasses write images into it.
		File dirFile = new File(ActivityUtil.getSdPath() + Constants.imgPathDirName);
		if (!dirFile.exists())
		{
			dirFile.mkdir();
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Restyles on every resume so that a font setting changed elsewhere takes effect;
		// TextViews already tagged as enlarged are not enlarged again.
		changeTTFRoot(v);
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(getCurrentLayoutID(), container, false);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Styling runs before the subclass hook, so the views the hook finds already carry the
		// typeface; the root is then stored for later restyling.
		changeTTFRoot(view);
		v = view;
		onMyViewCreated(view, savedInstanceState);
	}
	
	public void refulashView()
	{
		changeTTFRoot(v);
		Log.d("refulashView");
	}
	
	protected abstract void onMyViewCreated(View view, Bundle savedInstanceState);
	
	protected abstract int getCurrentLayoutID();
	
	public TabsMainActivity mTabsMainActivity;
	/**
	 * Static, so after any fragment has shown the no-network dialog once, no fragment shows it
	 * again for the life of the process.
	 */
	private static boolean flag = true;
	private SharedPreferences sharedPreferences;
	
	public void exeRequest(int requestCode, Object datas, Interactive call)
	{
		// When offline, the request is dropped rather than queued, and the caller's Interactive
		// gets nothing from this path.
		if (hasInternet())
		{
			// Skips the request while the service instance is still null; MyApplication starts the
			// service on a background thread.
			if (MobileService.getInstance() != null)
				MobileService.getInstance().exeRequest(requestCode, datas, call);
		}
		else
		{
			if (flag)
			{
				setInternet();
				flag = false;
			}
		}
	}
	
	public void cancelRequest(int requestCode)
	{
		MobileService.getInstance().ReqestCancel(requestCode);
	}
	
	protected boolean hasInternet()
	{
		boolean flag = NetworkTools.isNetworkAvailable(getActivity());
		return flag;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * 网络设置
	 */
	protected void setInternet()
	{
		MyAlartDialog dialog = new MyAlartDialog(getActivity(), getString(R.string.dialog_netstate_title), getString(R.string.dialog_netstate_message), getString(R.string.btn_str_cancel), getString(R.string.btn_set_internet), new MyAlartDialog.DialogBtnClickListener()
		{
			@Override
			public void RightBtnOnClick(View v)
			{
				// Above API 10 this opens the general settings screen; on API 10 and below it
				// opens the wireless settings screen instead.
				if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
				{
					startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
				}
				else
				{
					startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 1);
				}
			}
			
			@Override
			public void LeftBtnOnClick(View v)
			{
			}
		});
		dialog.show();
	}
	
	private AlertDialog dialog;
	
	public void changeTTFRoot(View c)
	{
		LinearLayout linearlayout = null;
		RelativeLayout relativeLayout = null;
		ScrollView scroll = null;
		// Only these three container types are walked, so any other root, such as a FrameLayout,
		// is left unstyled. Only the root's direct children go to changeTTF, which calls back here
		// for nested layouts.
		if (c instanceof LinearLayout)
		{
			linearlayout = (LinearLayout) c;
		}
		else if (c instanceof RelativeLayout)
		{
			relativeLayout = (RelativeLayout) c;
		}
		else if (c instanceof ScrollView)
		{
			scroll = (ScrollView) c;
		}
		if (linearlayout != null)
		{
			if (linearlayout.getChildCount() > 0)
			{
				for (int i = 0; i < linearlayout.getChildCount(); i++)
				{
					View v = linearlayout.getChildAt(i);
					changeTTF(v);
				}
			}
		}
		else if (relativeLayout != null)
		{
			if (relativeLayout.getChildCount() > 0)
			{
				for (int i = 0; i < relativeLayout.getChildCount(); i++)
				{
					View v = relativeLayout.getChildAt(i);
					changeTTF(v);
				}
			}
		}
		else if (scroll != null)
		{
			if (scroll.getChildCount() > 0)
			{
				for (int i = 0; i < scroll.getChildCount(); i++)
				{
					View v = scroll.getChildAt(i);
					changeTTF(v);
				}
			}
		}
	}
	
	/**
	 * When the "font" preference is 1, a TextView not yet enlarged gets 2 px added to its size, so
	 * 30 px becomes 32 px and stays so on later calls.
	 */
	private void changeTTF(View v)
	{
		// The typeface is set on every pass; the size change depends on the preference and on the
		// tag.
		if (v instanceof TextView)
		{
			((TextView) v).setTypeface(Constants.tf);
			// getTextSize returns pixels, so the new size is set in COMPLEX_UNIT_PX to add exactly
			// 2 px. The tag matters because this runs on every onResume and refulashView.
			if (sharedPreferences.getInt("font", 0) == 1 && v.getTag(R.id.font_enlarged) == null)
			{
				((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) v).getTextSize() + 2);
				v.setTag(R.id.font_enlarged, true);
			}
		}
		else if (v instanceof Button)
		{
			((Button) v).setTypeface(Constants.tf);
			if (sharedPreferences.getInt("font", 0) == 1)
				((Button) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) v).getTextSize() + 2);
		}
		else if (v instanceof LinearLayout)
		{
			// Nested containers go back to changeTTFRoot, so the two methods recurse through
			// LinearLayout, RelativeLayout and ScrollView nesting; children inside other container
			// types are never reached.
			LinearLayout linearlayout = (LinearLayout) v;
			if (linearlayout.getChildCount() > 0)
			{
				changeTTFRoot(linearlayout);
			}
		}
		else if (v instanceof RelativeLayout)
		{
			RelativeLayout relativeLayout = (RelativeLayout) v;
			if (relativeLayout.getChildCount() > 0)
			{
				changeTTFRoot(relativeLayout);
			}
		}
		else if (v instanceof ScrollView)
		{
			ScrollView scrollView = (ScrollView) v;
			if (scrollView.getChildCount() > 0)
			{
				changeTTFRoot(scrollView);
			}
		}
	}
	
}
