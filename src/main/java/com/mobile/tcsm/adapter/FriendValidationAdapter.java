/*
 * Lists pending friend invitations, each with a name, a message, an avatar or a one-character
 * placeholder, and an accept button. Tapping accept hands the tapped row to
 * BaseActivity.exeRequest with request id 1 and the interact callbacks. doInBackground posts the
 * current user id and the row's sender and invitation ids to the accept endpoint and returns the
 * row paired with the raw response. onPostExecute parses that response; on result "0" it drops the
 * row from the list, refreshes the list, and replaces each returned contact in the local database,
 * naming its industry through findIndustryById from the tradesimple.xml table loaded in the
 * constructor.
 */
package com.mobile.tcsm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dbbean.MyContact;
import com.mobile.tcsm.jsonbean.AcceptFriendBean;
import com.mobile.tcsm.jsonbean.FriendValidation;
import com.mobile.tcsm.jsonbean.Industry;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.addressbook.sortlistview.NewAddressBookFragment;
import com.mobile.tcsm.utils.MyXmlSerializer;
import com.mobile.tcsm.utils.StringUtils;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendValidationAdapter extends BaseAdapter {

	private final Context fContext;
	private LayoutInflater fInflater;
	/**
	 * Caller's list, held by reference; onPostExecute removes accepted rows from it directly.
	 */
	private ArrayList<FriendValidation.friendValidation> flist;// 列表数据
	private String userId, senderId, invitationId;
	/**
	 * Set to the tapped row's button on each click.
	 */
	private TextView acceptBtn; // 响应按钮
	private FriendValidation frValidation;
	private SharedPreferences sharedPreferences;
	/**
	 * Industry table parsed from the asset; it stays null if reading fails, and findIndustryById
	 * then returns "--".
	 */
	private ArrayList<Industry> IndustryData = null;
	/**
	 * @param context
	 * @param list
	 *            数据列表
	 * @param id
	 *            用户id 号
	 * @param sId
	 *            请求者id 号
	 * @param iId
	 *            请求id 号
	 */
	public FriendValidationAdapter(Context context,
			ArrayList<FriendValidation.friendValidation> list, String id, String sId, String iId) {
		this.fContext = context;
		this.fInflater = LayoutInflater.from(fContext);
		this.flist = list;
		this.userId = id;
		this.senderId = sId;
		this.invitationId = iId;
		sharedPreferences = context.getSharedPreferences(
				"tcsm_settings", Context.MODE_PRIVATE);
		
		// Catching Throwable means a missing or unreadable asset only logs a trace, and the
		// constructor still completes.
		try {
			IndustryData = MyXmlSerializer.readXml(fContext, fContext
					.getResources().getAssets().open("tradesimple.xml"));
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getCount() {
		return flist.size();
	}

	@Override
	public Object getItem(int position) {
		return flist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids change after a row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = fInflater.inflate(
					R.layout.businessmess_friends_validation_item, null);
			holder.name = (TextView) view.findViewById(R.id.friend_txt);
			holder.signature = (TextView) view.findViewById(R.id.friends_txt);
			holder.acceptance = (Button) view.findViewById(R.id.fr_btn);
			holder.image = (ImageView) view.findViewById(R.id.fr_img);
			holder.fr_img_txt = (TextView) view.findViewById(R.id.fr_img_txt);
			// Applied only at inflation, so a recycled view is enlarged once; sizes are in pixels,
			// so 2px is added.
			if (sharedPreferences.getInt("font", 0) == 1) {
				holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.name
						.getTextSize() + 2.0f);
				holder.signature.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						holder.signature.getTextSize() + 2.0f);
				holder.acceptance.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						holder.acceptance.getTextSize() + 2.0f);

			}
			view.setTag(holder);
			
		} else {
			holder = (ViewHolder) view.getTag();	
		
		}
		
		// Final copy so the anonymous click listener can capture the holder.
		final ViewHolder holder1 = holder;
		
		// Rebinding the listener on every getView keeps a recycled button tied to the row it now
		// shows, not to the row it was first inflated for.
		holder.acceptance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Log.i("msg", "positon--22-------"+position);
				acceptBtn = holder1.acceptance;

				// The request carries its own row, so each reply removes the row it was sent for.
				((BaseActivity) fContext).exeRequest(1, flist.get(position), interact);
			}
		});

		holder.name.setText(flist.get(position).name);
		holder.signature.setText(flist.get(position).message);
		// With an image URL the avatar is shown; otherwise the text placeholder is. INVISIBLE
		// keeps the hidden view's space, so the row layout does not shift.
		if (!Tool.isEmpty(flist.get(position).image_url)) {
			holder.image.setVisibility(View.VISIBLE);
			holder.fr_img_txt.setVisibility(View.INVISIBLE);
			ImageLoader.getInstance().displayImage(
					flist.get(position).image_url, holder.image);

		} else {

			holder.image.setVisibility(View.INVISIBLE);
			holder.fr_img_txt.setVisibility(View.VISIBLE);
			// A name that StringUtils.isChinese accepts shows its first character. Any other
			// non-null name shows its first character, or the whole name if it is a single
			// character; a null name leaves the placeholder text from the recycled view.
			if (StringUtils.isChinese(flist.get(position).name)) {
				holder.fr_img_txt.setText(flist.get(position).name.substring(0,
						1));
			} else {
				if (flist.get(position).name != null) {
					if (flist.get(position).name.length() > 1) {
						holder.fr_img_txt.setText(flist.get(position).name
								.substring(0, 1));

					} else {
						holder.fr_img_txt.setText(flist.get(position).name);

					}

				}
			}

		}
		return view;
	}

	class ViewHolder {
		TextView name;
		TextView signature;
		Button acceptance;
		ImageView image;
		TextView fr_img_txt;

	}

	/**
	 * Request callbacks for the accept button. The row travels through the request so the reply
	 * can be matched to it.
	 */
	Interactive interact = new Interactive() {
		@Override
		public Object doInBackground(Object t, int requestId) {

			// Stays null for any request id other than 1, and the null is returned in the pair.
			String result = null;
			switch (requestId) {
			case 1:

				Map<String, String> map = new HashMap<String, String>();
				map.put("user_id", MyApplication.getInstance().getUser_id());
				FriendValidation.friendValidation row = (FriendValidation.friendValidation) t;
				map.put("sender_id", row.sender_id);
				map.put("invitation_id", row.invitation_id);
				result = RequestDataManager
						.GetResultByParam("/api/friendinvitation/accept", map);
				break;
			}
			// Returns [row, response] so onPostExecute knows which row the reply belongs to.
			return new Object[] {t, result};
		}

		@Override
		public void onCancelled(int requestId) {

		}

		@Override
		public void onPostExecute(Object t, int requestId) {
			switch (requestId) {
			case 1:
				AcceptFriendBean acceptFriend = new AcceptFriendBean();
				Object[] sent = (Object[]) t;
				try {
					acceptFriend = JsonDataGetApi
							.getObject(String.valueOf(sent[1]), acceptFriend);
					if ("0".equals(acceptFriend.getResult())) {
						// ArrayList.remove(Object) matches by equals and does nothing if the row
						// is already gone, for example when a second reply arrives for the same
						// row.
						flist.remove(sent[0]);
						FriendValidationAdapter.this.notifyDataSetChanged();
						List<AcceptFriendBean.AcceptFriendBeanData> list = acceptFriend
								.getData();
						// Maps each contact returned by the server to a MyContact owned by the
						// current user.
						for (int i = 0; i < list.size(); i++) {
							MyContact myContact = new MyContact();
							myContact.setFriend_id(list.get(i).stored_user_id);
							myContact.setFriend_name(list.get(i).name);
							myContact
									.setFriend_business_id(list.get(i).coc_id);
							myContact
									.setFriend_business_name(list.get(i).coc_name);
							myContact.setImage_url(list.get(i).image_url);
							myContact
									.setSortLetters(list.get(i).sortLetters);
							myContact
									.setSortLettersBusiness(list.get(i).sortLettersBusiness);
							myContact.setUser_id(MyApplication.getInstance()
									.getUser_id());
							myContact.setFriend_job(list.get(i).job);
							myContact.setFriend_company_name(list.get(i).company_name);
							myContact.setBusiness_image_url(list.get(i).business_image_url);
							myContact.setIndustry_id(list.get(i).industry_id);
							// Falls back to "--" when the id is unknown or the table did not load.
							myContact.setIndustry_name(findIndustryById(list.get(i).industry_id));
							// 单引号转义，避免拼接的条件被改写
							MyApplication
									.getInstance()
									.getDb()
									.deleteByWhere(
											MyContact.class,
											"friend_id='"
													+ String.valueOf(myContact
															.getFriend_id()).replace("'", "''")
													+ "'");

							// Deleting first and then saving leaves one stored record per
							// friend_id, so accepting the same friend again replaces the old
							// record.
							MyApplication.getInstance().getDb().save(myContact);
							NewAddressBookFragment.need_load=true;

						}

					} else {
						ToastUtil.showToastWaring(fContext, "验证失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			}
		}

		@Override
		public void onPreExecute(int requestId) {

		}
	};
	/**
	 * Linear search that returns the title of the first entry whose id equals the given id. It
	 * returns "--" when the table or the id is empty or no entry matches; for example id "99" with
	 * no such entry gives "--".
	 */
	public String findIndustryById(String id) {
		if(!Tool.isEmpty(IndustryData) && !Tool.isEmpty(id)){
			
			int size = IndustryData.size();
			for (int i = 0; i < size; i++) {
				if(id.equals(IndustryData.get(i).getId())){
					return IndustryData.get(i).getTitle();					
				}
			}
		}
		return "--";
		
	}

}
