/*
 * A bottom-anchored share sheet whose rows depend on flag. Flag 0 gives two WeChat invitation
 * rows, flag 1 gives three share rows for WeChat Moments, WeChat and QQ, and any other value gives
 * an empty list. The target URL arrives as the fragment's tag; a row click builds ShareSDK
 * parameters for the matching platform and then closes the dialog. ShareSDK reports back through
 * the PlatformActionListener methods, which encode the outcome in a Message and route it to
 * handleMessage. On success, handleMessage bumps a locally stored share counter and reports the
 * share to the server.
 */
package com.mobile.tcsm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.calvania.samecitybusiness.organization.R;
import com.k.File.UtilFile;
import com.k.File.UtilSharedPreferences;
import com.k.app.Log;
import com.mobile.tcsm.BaseDialogFragment;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.adapter.AdapterCommonSingleStyle;
import com.mobile.tcsm.adapter.ViewHolder;
import com.mobile.tcsm.common.Constants;
import com.mobile.tcsm.jsonbean.BeanShareType;
import com.mobile.tcsm.utils.UtilHttp;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareDialogFragment extends BaseDialogFragment implements PlatformActionListener ,Handler.Callback,AdapterView.OnItemClickListener {
	/**
	 * The application context, used to read preferences and to show the OnekeyShare UI.
	 */
	Context context = MyApplication.getInstance().getApplicationContext();
	ListView lv_share_type;
	AdapterCommonSingleStyle<BeanShareType> adapter;
	/**
	 * Must be set before onCreateDialog runs, because both getData and onItemClick branch on it; 0
	 * means invitation rows and 1 means share rows.
	 */
	int flag = 0;
	String url_share_content;
	private String title;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The caller passes the share URL as the fragment tag, so the tag given when showing the
		// dialog is the link that gets shared.
		url_share_content = getTag();
		Log.w("getTag():"+url_share_content);
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_share_dialog, null);
		lv_share_type = (ListView) view.findViewById(R.id.lv_share_type);
		lv_share_type.setOnItemClickListener(this);
		dialog.setContentView(view);
		setWidthFull();
		setLocation(Gravity.BOTTOM);	
		adapter = new AdapterCommonSingleStyle<BeanShareType>(getActivity(), getData(),R.layout.item_share_dialog_fragment) {
			@Override
			protected void convert(ViewHolder vh, BeanShareType item) {
						ImageView iv = (ImageView) vh.getView(R.id.ivShareIcon);
						iv.setImageResource(item.getIcon());
						TextView tv = (TextView) vh.getView(R.id.tvShareType);
						tv.setText(item.getShareType());
					}
			@Override
			public List onDealRawList(List list) {return list;}
		};
		lv_share_type.setAdapter(adapter);
		return dialog;
	}
	
	/**
	 * The row order here must match the position switch in onItemClick, because rows are
	 * identified only by position.
	 */
	private ArrayList<BeanShareType> getData(){
		ArrayList<BeanShareType> list = new ArrayList<BeanShareType>();
		BeanShareType beanShareType1 = new BeanShareType(R.drawable.new_html5_share_circle, "分享到微信朋友圈");
		BeanShareType beanShareType2 = new BeanShareType(R.drawable.new_html5_share_we_chat, "分享给微信好友");
		BeanShareType beanShareType11 = new BeanShareType(R.drawable.new_html5_share_circle, "发送邀请到微信朋友圈");
		BeanShareType beanShareType22 = new BeanShareType(R.drawable.new_html5_share_we_chat, "发送邀请给微信好友");
		BeanShareType beanShareType3 = new BeanShareType(R.drawable.new_html5_share_qq, "分享给QQ好友");
		if(flag == 0){
			list.add(beanShareType11);
			list.add(beanShareType22);
		}else if(flag == 1){
			list.add(beanShareType1);
			list.add(beanShareType2);
			list.add(beanShareType3);
		}
		return list;
	}
	
	
	/**
	 * Shares a webpage card that uses the title field and the tag URL; the launcher icon is
	 * decoded afresh on each call as the thumbnail.
	 */
	private void share_WxFriend(){
		Platform wechat = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
		WechatHelper.ShareParams sp = new WechatHelper.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setUrl(url_share_content);
		sp.setTitle(title);
		sp.setText("企业转型，六脉神剑有绝招！"); 
		Bitmap imageData = BitmapFactory.decodeResource(getResources(),com.example.volley.R.drawable.ic_launcher);
		sp.setImageData(imageData);
		wechat.setPlatformActionListener(this);
		wechat.share(sp);
	}


	/**
	 * Same as share_WxFriend, but with a fixed title and text, and with the URL passed in.
	 */
	private void share_WxFriend2(String url_download){
		Platform wechat = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
		WechatHelper.ShareParams sp = new WechatHelper.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle("下载六脉神剑");
		sp.setUrl(url_download);
		sp.setText("我现在在使用“六脉神剑”，你也一起来吧"); 
		Bitmap imageData = BitmapFactory.decodeResource(getResources(),com.example.volley.R.drawable.ic_launcher);
		sp.setImageData(imageData);
		wechat.setPlatformActionListener(this);
		wechat.share(sp);
	}
	
	/**
	 * Same card contents as share_WxFriend, sent to WeChat Moments instead of a single contact.
	 */
	private void share_CircleFriend(){
		Platform circle = ShareSDK.getPlatform(getActivity(), WechatMoments.NAME);
		WechatHelper.ShareParams sp = new WechatHelper.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setUrl(url_share_content);
		sp.setText("企业转型，六脉神剑有绝招！"); 
		Bitmap imageData = BitmapFactory.decodeResource(getResources(),com.example.volley.R.drawable.ic_launcher);
		sp.setImageData(imageData);
		circle.setPlatformActionListener(this);
		circle.share(sp);
	}

	private void share_CircleFriend2(String url_download){
		Platform circle = ShareSDK.getPlatform(getActivity(), WechatMoments.NAME);
		WechatHelper.ShareParams sp = new WechatHelper.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle("下载六脉神剑");
		sp.setUrl(url_download);
		sp.setText("我现在在使用“六脉神剑”，你也一起来吧"); 
		Bitmap imageData = BitmapFactory.decodeResource(getResources(),com.example.volley.R.drawable.ic_launcher);
		sp.setImageData(imageData);
		circle.setPlatformActionListener(this);
		circle.share(sp);
	}
	
	
	private void share_SinaWeibo(){
		WechatHelper.ShareParams sp = new WechatHelper.ShareParams();
		sp.setText("我现在在使用“六脉神剑”，你也一起来吧，下载地址："+ url_share_content);
		Bitmap imageData = BitmapFactory.decodeResource(getResources(),com.example.volley.R.drawable.ic_launcher);
		sp.setImageData(imageData); 
		Platform weibo = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
		weibo.setPlatformActionListener(this);
		weibo.share(sp);
	}
	
	private void share_QQFriend(){
		WechatHelper.ShareParams qq = new WechatHelper.ShareParams();
		// Unlike the WeChat variants, QQ takes the link through setTitleUrl rather than setUrl.
		qq.setTitleUrl(url_share_content);
		qq.setText("企业转型，六脉神剑有绝招！");
		qq.setTitle(title);
		Bitmap imageData = BitmapFactory.decodeResource(getResources(),com.example.volley.R.drawable.ic_launcher);
		qq.setImageData(imageData);
		Platform qqPlatform = ShareSDK.getPlatform(getActivity(), QQ.NAME);
		qqPlatform.setPlatformActionListener(this);
		qqPlatform.share(qq);
	}
	
	/**
	 * The only path that goes through showShare, in silent mode, with no captured view.
	 */
	private void share_QZone(){
		showShare(true, QZone.NAME, null);
	}

	/**
	 * arg1 carries the outcome code read by handleMessage: 1 success, 2 error, 3 cancel; arg2
	 * carries the ShareSDK action.
	 */
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		// UIHandler hands the message to this object's handleMessage, so the counter and network
		// work start from there.
		UIHandler.sendMessage(msg, this);
	}

	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * The action name is only logged when arg1 is not one of 1, 2 or 3, because those cases
	 * overwrite text.
	 */
	public boolean handleMessage(Message msg) {

		String text = actionToString(msg.arg2);
		switch (msg.arg1) {
			case 1: {
				text = "分享成功";
				// The counter is stored as a string; for example, "4" is parsed, incremented and
				// written back as "5".
				String share_count = (String) UtilSharedPreferences.getParam(MyApplication.getInstance().getApplicationContext(), "SP_SHARE_TIMES", "0");
				int temp = Integer.parseInt(share_count);
				UtilSharedPreferences.setParam(MyApplication.getInstance().getApplicationContext(), "SP_SHARE_TIMES", (temp+1)+"");
				HashMap<String,String> map = new HashMap<>();
				map.put("user_id",MyApplication.getInstance().getUser_id());
				// Fire-and-forget report: failures are ignored and the response body is only
				// logged.
				UtilHttp.enqueue("/api/user/setsharecount", map, new Callback() {
					@Override
					public void onFailure(Request arg0, IOException arg1) {
	
					}
	
					@Override
					public void onResponse(Response response) throws IOException {
						String s = response.body().string();
						Log.i("分享上报结果:"+s);
					}
				});
			}
			break;
			
			case 2: {
				text = "分享失败";
			}
			break;
			
			case 3: {
				text = "取消分享";
			}
			break;
			default:
				break;
		}
		Log.e(text);
		// Returning false reports the message as not consumed.
		return false;
	}

	/**
	 * Maps ShareSDK action codes to readable names for logging; codes 3 and 4 and anything
	 * unlisted give UNKNOWN.
	 */
	private String actionToString(int action) {
		switch (action) {
			case 9:
				return "ACTION_SHARE";
			case 7:
				return "ACTION_TIMELINE";
			case 6:
				return "ACTION_FOLLOWING_USER";
			case 2:
				return "ACTION_GETTING_FRIEND_LIST";
			case 1:
				return "ACTION_AUTHORIZING";
			case 5:
				return "ACTION_SENDING_DIRECT_MESSAGE";
			case 8:
				return "ACTION_USER_INFOR";
			default:
				break;
		}
		return "UNKNOWN";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Positions follow the order that getData added rows for the same flag.
		if(flag == 0){
			switch (position) {
				case 0:
					share_CircleFriend2(url_share_content);
					break;
				case 1:
					share_WxFriend2(url_share_content);
					break;
				default:
					break;
				}
		}else if(flag == 1){
			switch (position) {
			case 0:
				share_CircleFriend();
				break;
			case 1:
				share_WxFriend();
				break;
			case 2:
				share_QQFriend();
				break;
			case 4:
				share_SinaWeibo();
				break;
			default:
				break;
			}
		}
		// The dialog closes after any click, including positions that start no share.
		dialog.dismiss();
	}

	@SuppressWarnings("deprecation")
	private void showShare(boolean silent, String platform, View captureView) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle("同城商脉");
		oks.setTitleUrl(url_share_content);
		String customText = "我现在在使用“同城商脉”，你也一起来吧!"+url_share_content;

		oks.setText(customText);
		if (captureView != null) {
			oks.setViewToShare(captureView);
		} else {
			oks.setImagePath(UtilFile.getSdPath()+Constants.imgPathDirName+"ic_launcher.png");
		}
		oks.setUrl("http://www.app-home.example/");
		oks.setComment("comment");
		oks.setSite("同城商脉");
		oks.setSiteUrl("http://www.app-home.example/");
		oks.setVenueName("foursquare分享时的地方名 ");
		oks.setVenueDescription("foursquare分享时的地方描述");
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		// The callback is this fragment, so results go through the same onComplete, onError and
		// onCancel path as the direct shares.
		oks.setCallback(this);   

		oks.show(context);
	}
	
	
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
