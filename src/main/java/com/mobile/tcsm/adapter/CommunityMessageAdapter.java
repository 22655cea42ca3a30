/*
 * Shows pending community messages with a name, message text and either an avatar image or an
 * initial, and sends an accept request when a row's button is tapped. Rows of type "2" first ask
 * for confirmation in a dialog; other types send at once. Both paths call the activity's
 * exeRequest with id 1 and the row object. The interact callback posts the logged-in user id and
 * the message id, then hands back the row together with the raw response. That pairing lets
 * onPostExecute remove exactly that row on result "0" and show a warning for 17, 18 or 22.
 */
package com.mobile.tcsm.adapter;

import android.content.Context;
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
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.jsonbean.CommunityMessage;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.StringUtils;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommunityMessageAdapter extends BaseAdapter {
	private LayoutInflater fInflater; // 用来加载布局
	private final Context fContext; // 用在创建 Dialog
	private ArrayList<CommunityMessage.communityMessage> clist; // 社群消息的集合
	private TextView acceptBtn = null;
	/**
	 * Sent as user_id with every accept request.
	 */
	private  String userId;// 登陆的UserId

	public CommunityMessageAdapter(Context context, ArrayList<CommunityMessage.communityMessage> list,String userId) {
		fContext = context;
		fInflater = LayoutInflater.from(fContext);
		clist = list;
		this.userId = userId;
	}

	
	
	@Override
	public int getCount() {
		return clist.size();
	}

	@Override
	public Object getItem(int position) {
		return clist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = fInflater.inflate(R.layout.businessmess_friends_validation_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.friend_txt);
			holder.signature = (TextView) convertView.findViewById(R.id.friends_txt);
			holder.acceptance = (Button) convertView.findViewById(R.id.fr_btn);
			holder.image = (ImageView)convertView.findViewById(R.id.fr_img);
			holder.fr_img_txt = (TextView) convertView.findViewById(R.id.fr_img_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 显示验证信息
		holder.acceptance.setOnClickListener(new View.OnClickListener() {
			
			// The listener is rebuilt on every bind, so a recycled button always acts on the row
			// now at this position.
			@Override
			public void onClick(View v) {
				Log.i("msg", "positon--22-------"+position);
				if("2".equals(clist.get(position).type)){
					new MyAlartDialog(fContext, "验证信息",
							"是否同意"+clist.get(position).name+"加入社群？",
							fContext.getString(R.string.btn_str_cancel),
							fContext.getString(R.string.btn_str_ok),
							new MyAlartDialog.DialogBtnClickListener() {
								@Override
								public void RightBtnOnClick(View v) {
								((BaseActivity) fContext).exeRequest(1, clist.get(position), interact);
								}
								
								@Override
								public void LeftBtnOnClick(View v) {
								}
							}).show();
				}else{
					((BaseActivity) fContext).exeRequest(1, clist.get(position), interact);
				}
			}
		});
		holder.name.setText(clist.get(position).name);
		holder.signature.setText(clist.get(position).message);
		
		// With an image URL the picture is loaded asynchronously. Without one, the image is hidden
		// and the text slot shows the name's first character instead.
		if (!Tool.isEmpty(clist.get(position).image_url)) {
			holder.image.setVisibility(View.VISIBLE);
			holder.fr_img_txt.setVisibility(View.INVISIBLE);
			ImageLoader.getInstance().displayImage(clist.get(position).image_url, holder.image);
		} else {
			holder.image.setVisibility(View.INVISIBLE);
			holder.fr_img_txt.setVisibility(View.VISIBLE);
			// A Chinese name shows its first character. Any other name longer than one character
			// also shows its first character, a single-character name shows whole, and a null name
			// sets no text.
			if(StringUtils.isChinese(clist.get(position).name)){
				holder.fr_img_txt.setText(clist.get(position).name.substring(0, 1));
			}else{
				if(clist.get(position).name!=null){
					if(clist.get(position).name.length()>1)
					holder.fr_img_txt.setText(clist.get(position).name.substring(0, 1));
					else
						holder.fr_img_txt.setText(clist.get(position).name);
				}
				
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView name, signature,fr_img_txt;
		ImageView image;
		Button acceptance; // 我要按钮
	}
	
	 // 接受社群的请求
	Interactive interact = new Interactive() {
		@Override
		public void onPreExecute(int id) {
		}

		@Override
		public Object doInBackground(Object message, int id) {
			// For any id other than 1 no request is made, and the returned pair carries a null
			// response.
			Map<String, String> COMMUNITY_PARAMS = null;
			String s = null;
			if(id == 1){
				
				COMMUNITY_PARAMS = new HashMap<String, String>();//key-value的编码格式
				COMMUNITY_PARAMS.put("user_id", userId); //登陆的id
				COMMUNITY_PARAMS.put("message_id", ((CommunityMessage.communityMessage) message).message_id); // 点击行的消息
				s = RequestDataManager.GetResultByParam("/api/communitymessage/accept", COMMUNITY_PARAMS);
				Log.d("msg","接受社群------------------------------"+s);
			}
			// Each accept request carries its row, and a successful result removes that row.
			return new Object[] {message, s};

		}
		@Override
		public void onCancelled(int id) {
		}

		@Override
		public void onPostExecute(Object result, int id) {
			if (id == 1) {
				OneResult res = new OneResult();
				// sent[0] is the same row object that was tapped. Removing by object rather than
				// by index still hits the right row if the list shifted while the request ran.
				Object[] sent = (Object[]) result;
				try {
					// Any parse failure is caught and printed, leaving the list unchanged.
					res = JsonDataGetApi.getObject(String.valueOf(sent[1]), res);
					// （17:以经加入一个商会了；18:以经加入一个公司了）
					if("0".equals(res.getResult())){
						clist.remove(sent[0]);
						notifyDataSetChanged();
					}
					if("17".equals(res.getResult())){
						ToastUtil.showToastWaring(fContext, "只能加入一个商会群");
					}
					if("18".equals(res.getResult())){
						ToastUtil.showToastWaring(fContext, "只能加入一个公司群");
					}
					if("22".equals(res.getResult())){
						ToastUtil.showToastWaring(fContext, "已经加入该社群");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
