/*
 * Renders the comments under one dynamic item as single text lines with clickable user-name spans,
 * and turns a tap on a row into either a delete or a reply. The constructor looks up the reply
 * panel, message box and send button in the hosting activity rather than in a row, and makes a tap
 * on the outer container hide that panel and the keyboard. A tap on a row whose commenter name
 * matches the logged-in "user_name" preference opens a confirm dialog. Confirming sends request id
 * 0 through the activity's exeRequest with the shared interactive callback and drops the row
 * locally. A tap on any other row writes the dynamic id, parent position and reply flag into
 * ShangQuanAdapter's static fields and opens the panel aimed at that commenter.
 */
package com.mobile.tcsm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.jsonbean.UserBusinessInfoList;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.ClickSpanComments;
import com.mobile.tcsm.utils.SoftInputMethodUtil;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;
import com.elrario.chat.manager.EmojiManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentsAdapter extends BaseAdapter{
	/**
	 * The caller's list object itself is kept, so a deleted comment disappears from the caller's
	 * list too.
	 */
	private List<UserBusinessInfoList.InfoList.update.comment> comments;
	private LayoutInflater mInflater;
	// 响应点击事件的上下文对象
	private Activity mContext;
	int dynamicPosition=0;
	private SharedPreferences sharedPreferences;
	private SharedPreferences loginPreferences;
	private SharedPreferences.Editor editor;
	
	/**
	 * These views belong to the activity layout, not to a row, so every row's reply tap drives the
	 * same panel and edit text.
	 */
	private TextView username;
	private RelativeLayout pinglun;
	private Button fabu;
    private EditText msg; 
    private String dynamicId;
    private RelativeLayout rlContainer_dynamic;
    private RelativeLayout parentid;
	
	public CommentsAdapter(List<UserBusinessInfoList.InfoList.update.comment> comments,Activity context,String dynamic_id,int position) 
	{
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.comments=comments;
		// dynamicPosition is the index of the parent dynamic item, not of a comment. It is copied to
		// ShangQuanAdapter.comment_pos when a reply starts.
		dynamicPosition=position;
		sharedPreferences = context.getSharedPreferences("tcsm_settings",
				Context.MODE_PRIVATE);
		loginPreferences = context.getSharedPreferences("loginMsgSettings",
				Context.MODE_PRIVATE);
		
		username=(TextView)mContext.findViewById(R.id.dynamic_company_name);
		pinglun=(RelativeLayout)mContext.findViewById(R.id.layout_pinglun);
		rlContainer_dynamic=(RelativeLayout)mContext.findViewById(R.id.rlContainer_dynamic);
		parentid=(RelativeLayout)mContext.findViewById(R.id.paretntid);
		msg = (EditText) mContext.findViewById(R.id.msgEdittxt);
        fabu = (Button) mContext.findViewById(R.id.fabubtn);
        this.dynamicId = dynamic_id;
        
        // setOnClickListener replaces any earlier listener, so the adapter constructed last owns
        // the container tap.
        parentid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pinglun.setVisibility(View.GONE);
				
				SoftInputMethodUtil.hideSoftInputFromWindow(mContext, pinglun);
			}
		});
	}
	@Override
	public int getCount() {
		return comments.size();
	}
	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final viewHolder holder;
		if (convertView == null) 
		{
			holder = new viewHolder();
			convertView = mInflater.inflate(R.layout.comments_list_adapter, parent, false);
			holder.detail_username1_comment = (TextView)convertView.findViewById(R.id.detail_username1_comment);
			holder.detail_content1 = (TextView) convertView.findViewById(R.id.detail_content1);
			holder.reply = (TextView) convertView.findViewById(R.id.reply);
			holder.re_username=(TextView)convertView.findViewById(R.id.re_username);
			holder.comm_list=(RelativeLayout)convertView.findViewById(R.id.comm_list);
			
			//字体大小
		       if(sharedPreferences.getInt("font",0)==1)
		       {
		    	   holder.detail_username1_comment.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							holder.detail_username1_comment.getTextSize() + 2);
		    	   holder.detail_content1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							holder.detail_content1.getTextSize() + 2);
		    	   holder.reply.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							holder.reply.getTextSize() + 2);
		    	   holder.re_username.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							holder.re_username.getTextSize() + 2);
		      }
			
			
			convertView.setTag(holder);
		} 
		else
		{
			holder = (viewHolder) convertView.getTag();
		}
		// Reply form, e.g. commenter "Li", replied user "Wang", content "ok" gives "Li回复Wang:ok".
		// The first span covers 0..2 ("Li"). The second starts at 2+2=4, skipping the two
		// characters of 回复, and ends at length("Li回复Wang")=8, covering "Wang".
		if(comments.get(position).replied_user_name!=null)
		{
			ClickSpanComments csc = new ClickSpanComments(mContext,comments.get(position).comment_user_id,comments.get(position).comment_user_name);
			SpannableString spStr=new SpannableString(comments.get(position).comment_user_name+"回复"+comments.get(position).replied_user_name+":"+comments.get(position).comment_content);
             ClickSpanComments csc2 = new ClickSpanComments(mContext,comments.get(position).replied_user_id,comments.get(position).replied_user_name);
             spStr.setSpan(csc, 0, comments.get(position).comment_user_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			 spStr.setSpan(csc2, comments.get(position).comment_user_name.length()+2, (comments.get(position).comment_user_name+"回复"+comments.get(position).replied_user_name).length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			 // The spanned text goes through EmojiManager before display. The LinkMovementMethod
			 // is what lets the click spans receive taps.
			 holder.detail_username1_comment.setText(EmojiManager.convertNormalStringToSpannableString(mContext, spStr));
			 holder.detail_username1_comment.setMovementMethod(LinkMovementMethod.getInstance()); 
		}
		else
		{
			// Plain form "Li:ok", where only the name (0..2) is clickable.
			ClickSpanComments csc = new ClickSpanComments(mContext,comments.get(position).comment_user_id,comments.get(position).comment_user_name+":");
			SpannableString spStr=new SpannableString(comments.get(position).comment_user_name+":"+comments.get(position).comment_content.toString());
	         spStr.setSpan(csc, 0, comments.get(position).comment_user_name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			 holder.detail_username1_comment.setText(EmojiManager.convertNormalStringToSpannableString(mContext, spStr));
			 holder.detail_username1_comment.setMovementMethod(LinkMovementMethod.getInstance()); 
		}
		holder.comm_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A row counts as the user's own only if its commenter name is non-empty and,
				// after trimming, equals the stored login name exactly.
				if(!Tool.isEmpty(comments.get(position).comment_user_name)&&loginPreferences.getString("user_name",null).equals(comments.get(position).comment_user_name.trim()))
				{
					new MyAlartDialog(mContext,"删除评论", "确定删除本条评论吗？", "取消", "确定", new MyAlartDialog.DialogBtnClickListener() {
						
						@Override
						public void RightBtnOnClick(View v) {
							((BaseActivity) mContext).exeRequest(0,comments.get(position).comment_id, interactive);
							// The row is removed right away, before the request result arrives.
							// onPostExecute only shows a toast when the result is not "0".
							comments.remove(position);
							notifyDataSetChanged();
						}
						
						@Override
						public void LeftBtnOnClick(View v) {
						}
					}).show();
					// The reply flag is cleared as soon as the dialog opens, whichever button is
					// pressed later.
					ShangQuanAdapter.is_comment_reply=false;
				}
				else
				{
					// These static fields hold the reply target: the dynamic id and the parent
					// item's index, not the tapped comment's index.
					ShangQuanAdapter.dynamicId=dynamicId;					
					// dynamic_content item position
					ShangQuanAdapter.comment_pos = dynamicPosition;
					ShangQuanAdapter.is_comment_reply=true;
					Log.i("MyLog", "position1:" + dynamicPosition);
					Log.i("MyLog", "ShangQuanAdapter.comment_pos:" + ShangQuanAdapter.comment_pos);
					pinglun.setVisibility(View.VISIBLE);
					// The panel's tag holds the replied user's name, and the message box's tag
					// holds that user's id.
					pinglun.setTag(comments.get(position).comment_user_name);

					SoftInputMethodUtil.showSoftInput(mContext);
					msg.setTag(comments.get(position).comment_user_id);
					msg.setHint("回复:"+comments.get(position).comment_user_name);
					msg.requestFocus();
					rlContainer_dynamic.setVisibility(View.VISIBLE);
				}
					
				
			}
		});
		
		return convertView;
	}
	class viewHolder
	{
		TextView detail_username1_comment;			//评论用户名
		TextView detail_content1;			//评论内容
		TextView reply;                                          //回复
		RelativeLayout comm_list;          //评论listview
		TextView re_username;
	}
	
    /**
     * Shared by all delete requests. doInBackground returns the raw server response for id 0 and
     * null for any other id. onPostExecute parses it into a OneResult and warns when the result is
     * not "0"; parse failures are caught and printed.
     */
    Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int id) {
		}

		@Override
		public void onPostExecute(Object result,int id) {
			OneResult res = new OneResult();
			try {
				res = JsonDataGetApi.getObject(String.valueOf(result), res);
				if (!res.getResult().equals("0")) 
				{
					
					ToastUtil.showToastWaring(mContext, "删除失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCancelled(int id) {
		}

		@Override
		public Object doInBackground(Object param,int id) {
			String s = null;
			if(id==0)
			{
				Map<String, String> params = new HashMap<String, String>();
		        // The deleting user's id comes from the application singleton, not from the stored
		        // login preferences.
		        params.put("user_id",MyApplication.getInstance().getUser_id());
		        params.put("comment_id", String.valueOf(param));
		        s = RequestDataManager.GetResultByParam("/api/userdynamic/deletecomment", params);
			}
			
			return s;
		}
	};
	
}
