/*
 * Shows a city-specific mobile web page in a WebView, with a city label that opens
 * CityDialogFragment to switch cities. The chosen city id and name are kept in the
 * loginMsgSettings preferences. onMyViewCreated reads them to build the first page address, and
 * the dialog callback writes them back and reloads. On the first visit by a logged-in user with no
 * stored city, onResume applies a default city and records that the first visit is done. Link taps
 * inside the page are intercepted and routed to a detail screen, the login screen or the same
 * WebView, and a WebChromeClient drives the progress bar.
 */
package com.mobile.tcsm.html5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseFragment;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.dialog.MyAlartDialog.DialogBtnClickListener;
import com.mobile.tcsm.ui.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Html5Frament extends BaseFragment {
	private WebView mWebView;
	private ProgressBar pb;
	private TextView tv_html5_city;
	private String city_name;
	private String city_id;
	/**
	 * The loginMsgSettings preferences hold user_id, city_id, city_name, the default city values
	 * and the html5_first marker.
	 */
	private SharedPreferences sharedPreferences;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.fragment_html5;
	}


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onMyViewCreated(View view, Bundle savedInstanceState) {
		sharedPreferences = getActivity().getSharedPreferences(
				"loginMsgSettings", Context.MODE_PRIVATE);

		mWebView = (WebView) view.findViewById(R.id.my_webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		// With no Wi-Fi or mobile connection up, the WebView uses cached resources even when they
		// are stale. Otherwise it follows normal cache rules.
		if (!checkNetworkAvailable(getActivity())) {  
			  
			    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  
			  
			} else {  
			  
			    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  
			  
			}  
		
		pb = (ProgressBar) view.findViewById(R.id.pb);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// The URL is decoded before matching so that percent-encoded markers and paths
					// can be found. If decoding throws UnsupportedEncodingException, the original
					// URL is kept.
					url = URLDecoder.decode(url, "utf-8");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				System.out.println(url);

				// The checks run in order: the "####" marker first, then the user/login path, then
				// everything else. The detail activity receives the decoded URL.
				if (url.contains("####")) {
					Intent intent = new Intent(getActivity(), Html5DetailActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
					
				} else if (url.contains("user/login")) {

					// 跳转到登录页面
					Intent in = new Intent(getActivity(), LoginActivity.class);
					in.putExtra("need_create", false);
					startActivity(in);
				} else {
					view.loadUrl(url);
				}

				// Returning true tells the WebView that the app handled every navigation. For that
				// reason, ordinary links must be loaded explicitly with loadUrl.
				return true;
			}
		});
		mWebView.setWebChromeClient(new ProgressBarWebViewClient());

		tv_html5_city = (TextView) view.findViewById(R.id.tv_html5_city);

		city_name = sharedPreferences.getString("city_name", "");
		city_id = sharedPreferences.getString("city_id", "7");//全国id是7
		
	                                                                            
		// A non-empty stored name means a city was chosen, and the page is loaded with the stored
		// city_id. Otherwise the label shows the national name and id 7 is used, whatever city_id
		// holds.
		if (""!=city_name&&null!=city_name&&!"".equals(city_name)) {
			mWebView.loadUrl("http://m.citybiz.example/index.php?user_id="
					+MyApplication.getInstance().getUser_id()+"&city_id="+city_id);
			tv_html5_city.setText(city_name);
		}else{
			tv_html5_city.setText("全国");
			mWebView.loadUrl("http://m.citybiz.example/index.php?user_id="+MyApplication.getInstance().getUser_id()+"&city_id=7");
		}

		tv_html5_city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showEditDialog();
			}

		});
	}	
	
	@Override
	public void onResume() {
		super.onResume();
 		// html5_first defaults to true, so the prompt can appear until the flag is written false
 		// below.
 		boolean html5_first = sharedPreferences.getBoolean("html5_first", true);
 		String user_id = sharedPreferences.getString("user_id", null);
		
		// The prompt is considered only when a non-empty user_id is stored and no city name was
		// found when the view was created.
		if ((null!=user_id&&!"".equals(user_id))&&("".equals(city_name)||null == city_name)) {
			final String city_name_default = sharedPreferences.getString("city_name_default", "全国");
			final String city_id_default = sharedPreferences.getString("city_id_default", "7");
			if (html5_first) {
				// Both buttons do the same thing: they load the default city's page and show its
				// name on the label.
				MyAlartDialog dialog =new MyAlartDialog(getActivity(), "系统提示", "是否切换到本城市",
						getString(R.string.btn_str_cancel),
						getString(R.string.btn_str_ok),
						new DialogBtnClickListener() {

							@Override
							public void RightBtnOnClick(View v) {
								mWebView.loadUrl("http://m.citybiz.example/index.php?user_id="+MyApplication.getInstance().getUser_id()+"&city_id="+city_id_default);
								tv_html5_city.setText(city_name_default);
							}

							@Override
							public void LeftBtnOnClick(View v) {
								mWebView.loadUrl("http://m.citybiz.example/index.php?user_id="+MyApplication.getInstance().getUser_id()+"&city_id="+city_id_default);
								tv_html5_city.setText(city_name_default);
							}
						});
				
				dialog.show();
				// The defaults are saved right after the dialog is shown, not on a button press.
				// The next view creation therefore uses the stored city however this dialog is
				// closed.
				Editor editor = sharedPreferences.edit();
				editor.putBoolean("html5_first", false);
				editor.putString("city_name", city_name_default);
				editor.putString("city_id", city_id_default);
				editor.commit();
			}
		}
		
	}
	
		
	/**
	 * Returns true as soon as any network in the CONNECTED state is Wi-Fi or mobile. Connected
	 * networks of other types, or a missing ConnectivityManager, give false.
	 */
	public static boolean checkNetworkAvailable(Context context) {
		   ConnectivityManager connectivity = (ConnectivityManager) context  
		     .getSystemService(Context.CONNECTIVITY_SERVICE);  
		  if (connectivity != null) {  
		   NetworkInfo[] info = connectivity.getAllNetworkInfo();  
		   if (info != null) {  
		    for (int i = 0; i < info.length; i++) {  
		     if (info[i].getState() == NetworkInfo.State.CONNECTED) {  
		      NetworkInfo netWorkInfo = info[i];  
		  
		      if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {  
		       return true;  
		      } else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {  
		       return true;  
		      }  
		     }  
		    }  
		   }  
		  }  
		  return false;  
	}  
	
	
		

	@SuppressLint("NewApi")
	public void showEditDialog() {
		// The static flag stops a second city dialog from opening. It is set right after show and
		// cleared in the dialog's onDestroyView.
		if (!CityDialogFragment.isFlag()) {
			// The label text is passed as the current city, so the dialog highlights the matching
			// cell.
			CityDialogFragment dialog = new CityDialogFragment().newInstance(
					tv_html5_city.getText().toString(),
					new CityDialogFragment.MyCallBack() {

						@Override
						public void GridViewClick(String city_id, String city_name) {
							// Saves the chosen city so the next view creation loads it, then
							// reloads the page with the new city_id.
							tv_html5_city.setText(city_name);
							SharedPreferences sp = getActivity()
									.getSharedPreferences("loginMsgSettings",
											Context.MODE_PRIVATE);
							Editor editor = sp.edit();
							editor.putString("city_id", city_id);
							editor.putString("city_name", city_name);
							editor.commit();
							mWebView.loadUrl("http://m.citybiz.example/index.php?user_id="+MyApplication.getInstance().getUser_id()+"&city_id="+city_id);
						}

					});
			// Uses the activity's platform fragment manager, matching android.app.DialogFragment.
			dialog.show(getActivity().getFragmentManager(), "modify_name");
			CityDialogFragment.setFlag(true);
		}
	}

	/**
	 * At 100 the bar is hidden. For any other value it is shown again if hidden and its progress
	 * is set. For example, a new load reporting 10 after a finished one makes the bar visible at
	 * 10.
	 */
	class ProgressBarWebViewClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			} else {
				if (pb.getVisibility() == View.GONE)
					pb.setVisibility(View.VISIBLE);

				pb.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

}
