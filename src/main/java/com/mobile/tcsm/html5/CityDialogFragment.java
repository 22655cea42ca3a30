/*
 * A dialog that fetches the city list from the server with a Volley POST, builds one CityTextView
 * per city and shows them in a grid. The tapped city is reported through MyCallBack, and then the
 * dialog closes. Callers build it through newInstance, which keeps the callback in a field and
 * puts the currently selected city name in the arguments. onCreateView reads that name back and
 * starts the request. A static flag, set by the caller after showing and cleared in onDestroyView,
 * lets the caller avoid opening a second dialog while one is up.
 */
package com.mobile.tcsm.html5;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ant.liao.GifView;
import com.calvania.samecitybusiness.organization.R;
import com.google.gson.Gson;
import com.lee.volley.PostParamsDefault;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.jsonbean.Html5CityBean;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class CityDialogFragment extends DialogFragment implements
		OnClickListener {
	
	private GridView grid_view;
	/**
	 * The queue is static: it is created on the first onCreateView and reused by every later
	 * instance.
	 */
	private static RequestQueue mRequestQueue;
	private StringRequest post_city;
	private MyCallBack callBack;
	private List<CityTextView> view_list;
	private String city_name;
	private GifView gif_view;

	/**
	 * This is an instance method, so callers write new CityDialogFragment().newInstance(...) and
	 * discard the receiver. The callback lives only in a field of the returned fragment, while the
	 * city name travels in the arguments bundle.
	 */
	public CityDialogFragment newInstance(String city_name,MyCallBack callBack) {
		CityDialogFragment dialog_fragment = new CityDialogFragment();
		dialog_fragment.setCallBack(callBack);
		// 构建bundle传递参数
		Bundle bundle = new Bundle();
		bundle.putString("city_name", city_name);
		dialog_fragment.setArguments(bundle);
		return dialog_fragment;
	}

	@Override
	public void onClick(View v) {

	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRequestQueue == null)
			mRequestQueue = Volley.newRequestQueue(getActivity());
		View view = inflater.inflate(R.layout.html5_city_dialog_fragment,
				container, false);
		grid_view = (GridView) view.findViewById(R.id.grid_view);
		// Removes the title bar and makes the window background transparent, so only the inflated
		// layout is drawn.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The list is recreated on each onCreateView before initHttp fills it, so the adapter sees
		// only the views from this request.
		view_list = new ArrayList<CityTextView>();

		// This is the name of the city currently chosen by the caller. The grid cell with the same
		// name starts flagged and in white text.
		city_name = getArguments().getString("city_name");

		initHttp();

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	public MyCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(MyCallBack callBack) {
		this.callBack = callBack;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the shared flag here lets the caller open the dialog again, whether this one
		// closed by a tap, by cancel or after a failed request.
		CityDialogFragment.setFlag(false);
	}
	/**
	 * True while a dialog is showing. It is static, so it is shared by all instances and read by
	 * the caller before it creates a new one.
	 */
	private static boolean flag= false;
	
	public static boolean isFlag() {
		return flag;
	}

	public static void setFlag(boolean flag) {
		CityDialogFragment.flag = flag;
	}

	// 回调方法，用于接收dialog传递的data
	public interface MyCallBack {
		/**
		 * Receives the tapped cell's city id as a string and its city name, before the dialog
		 * dismisses itself.
		 */
		void GridViewClick(String city_id, String city_name);
	}

	public List<CityTextView> getView_list() {
		return view_list;
	}

	public void setView_list(List<CityTextView> view_list) {
		this.view_list = view_list;
	}

	/**
	 * Shows a progress dialog, then posts the default parameters to the city-list endpoint. The
	 * JSON reply is parsed with Gson into Html5CityBean. Both the success path and the error path
	 * dismiss the progress dialog.
	 */
	public void initHttp() {
		DialogUtils.startProgressDialog(getActivity());
		Map<String, String> map_params = PostParamsDefault.getParams();

		post_city = new StringRequest(RequestDataManager.pathUrl
				+ "/api/community/citylist", map_params,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						Html5CityBean bean = new Gson().fromJson(response,
								Html5CityBean.class);
						DialogUtils.DismissProgressDialog();
						// A result of "0" counts as success. Any other value closes the dialog and
						// shows the same failure toast as a network error.
						if ("0".equals(bean.getResult())) {
							grid_view.setVisibility(View.VISIBLE);
							
							final List<Html5CityBean.CityBean> city_bean_list = bean.getData();
							// For example, three cities in data produce three views, added to
							// view_list in response order, and the grid shows three cells.
							for (int i = 0; i < city_bean_list.size(); i++) {
								// Each cell is built with the application context rather than the
								// hosting activity.
								final CityTextView ctv = new CityTextView(MyApplication.getInstance());
								// Each cell fills the column width and is 80 pixels tall.
								LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
										80);
								ctv.setLayoutParams(params);
								ctv.setCity_id(city_bean_list.get(i).city_id);
								ctv.setCity_name(city_bean_list.get(i).city_name);
								ctv.setText(city_bean_list.get(i).city_name + "");
								ctv.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// The callback is optional. Without one, a tap only
										// toggles the cell's flag and closes the dialog.
										if (callBack != null)
											callBack.GridViewClick(""
													+ ctv.getCity_id(),
													ctv.getCity_name());
										ctv.setFlag(!ctv.isFlag());
										dismiss();
									}
								});

								// This is an exact, case-sensitive match against the name passed
								// in through the arguments.
								if (city_name
										.equals(city_bean_list.get(i).city_name)) {
									ctv.setFlag(true);
									ctv.setTextColor(Color.WHITE);
								}

								view_list.add(ctv);
							}
							// The adapter returns the prebuilt view for each position and ignores
							// convertView, so a position always shows the same view object.
							// getItem and getItemId return fixed placeholders, null and 0.
							BaseAdapter adapter = new BaseAdapter() {

								@Override
								public View getView(int position,
										View convertView, ViewGroup parent) {
									return view_list.get(position);
								}

								@Override
								public long getItemId(int position) {
									return 0;
								}

								@Override
								public Object getItem(int position) {
									return null;
								}

								@Override
								public int getCount() {
									return view_list.size();
								}
							};
							grid_view.setAdapter(adapter);
						} else {
							CityDialogFragment.this.dismiss();
							Toast.makeText(MyApplication.getInstance(),
									"获取城市列表失败", Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {
					// A network or server error takes the same route as a non-zero result: the
					// progress dialog is dismissed, a toast is shown and the dialog closes.
					public void onErrorResponse(VolleyError error) {
						DialogUtils.DismissProgressDialog();
						Toast.makeText(MyApplication.getInstance(),
								"获取城市列表失败", Toast.LENGTH_SHORT).show();
						CityDialogFragment.this.dismiss();
					}
				});
		// The request runs asynchronously, and Volley delivers both listeners on the main thread,
		// where they update the grid and the dialog.
		mRequestQueue.add(post_city);
	}
}
