/*
 * Base activity that shares an invitation text, a download link and the launcher icon through
 * ShareSDK platforms, then reports the outcome with InfoMessage.showMessage. init starts the SDK,
 * which must happen before any share method asks for a Platform. Each share method registers this
 * activity as the platform's listener. The SDK callbacks become Messages posted through UIHandler,
 * and handleMessage maps the result code to the text shown.
 */
package com.mobile.tcsm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.example.volley.R;
import com.mobile.tcsm.ui.addressbook.InfoMessage;

import java.util.HashMap;

public abstract class ShareBaseActivity extends BaseActivity implements PlatformActionListener, Handler.Callback
{
	/**
	 * 分享
	 */
	@Override
	public void init()
	{
		ShareSDK.initSDK(this);
	}
	
	/**
	 * 分享到微信Friend
	 */
	private void share_WxFriend()
	{
		Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
		WechatHelper.ShareParams shareParams = new WechatHelper.ShareParams();
		shareParams.setShareType(2);
		shareParams.setText("我现在在使用“同城商脉”，你也一起来吧，下载地址：http://a.app.qq.com/o/simple.jsp?pkgname=com.zony.samecitybusiness&g_f=991653");
		// The listener must be set before share, or the result never reaches onComplete, onError
		// or onCancel.
		wechat.setPlatformActionListener(this); // 设置分享事件回调
		wechat.share(shareParams);
		
	}
	
	/**
	 * 分享到微信朋友圈
	 */
	private void share_CircleFriend()
	{
		Platform circle = ShareSDK.getPlatform(this, WechatMoments.NAME);
		WechatHelper.ShareParams shareParams = new WechatHelper.ShareParams();
		shareParams.setShareType(2);
		shareParams.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zony.samecitybusiness&g_f=991653");
		shareParams.setText("我现在在使用“同城商脉”，你也一起来吧，下载地址：http://a.app.qq.com/o/simple.jsp?pkgname=com.zony.samecitybusiness&g_f=991653");
		// The icon is decoded again on every call so it can be attached as image data.
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
		shareParams.setImageData(bitmap);
		circle.setPlatformActionListener(this); // 设置分享事件回调
		circle.share(shareParams);
		
	}
	
	/**
	 * 分享到新浪微博
	 */
	private void share_SinaWeibo()
	{
		WechatHelper.ShareParams shareParams = new WechatHelper.ShareParams();
		shareParams.setText("我现在在使用“同城商脉”，你也一起来吧，下载地址：http://a.app.qq.com/o/simple.jsp?pkgname=com.zony.samecitybusiness&g_f=991653");
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
		shareParams.setImageData(bitmap);
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		weibo.setPlatformActionListener(this); // 设置分享事件回调
		// Shares the invitation text and icon, built with the same parameter class used for the
		// other platforms.
		weibo.share(shareParams);
		
	}
	
	/**
	 * 分享到QQFriend
	 */
	private void share_QQFriend()
	{
		WechatHelper.ShareParams shareParams = new WechatHelper.ShareParams();
		// 初始化分享的参数
		shareParams.setTitle("同城商脉");
		shareParams.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zony.samecitybusiness&g_f=991653");
		shareParams.setText("我现在在使用“同城商脉”，你也一起来吧!");
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
		shareParams.setImageData(bitmap);
		Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
		qq.setPlatformActionListener(this);
		qq.share(shareParams);
		
	}
	
	/**
	 * 分享回调的接口
	 */
	public void onCancel(Platform plat, int action)
	{
		// arg1 carries the outcome code (1 complete, 2 error, 3 cancel) and arg2 the SDK action.
		// Posting through UIHandler lets handleMessage update the UI even when the SDK calls back
		// on another thread.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}
	
	public void onComplete(Platform plat, int action, HashMap<String, Object> res)
	{
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}
	
	public void onError(Platform plat, int action, Throwable t)
	{
		// Unlike the other two callbacks, onError puts no platform in obj.
		t.printStackTrace();
		
		// 错误监听
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		UIHandler.sendMessage(msg, this);
	}
	
	public boolean handleMessage(Message msg)
	{
		// The action name is only the starting text; outcome codes 1, 2 and 3 replace it, and a
		// cancel shows an empty message.
		String text = actionToString(msg.arg2);
		switch (msg.arg1)
		{
			case 1:
			{
				// 成功
				text = "分享成功";
			}
				break;
			case 2:
			{
				// 失败
				text = "分享失败";
			}
				break;
			case 3:
			{
				// 取消
				text = "";
			}
				break;
		}
		
		InfoMessage.showMessage(this, text);
		// Returning false marks the message as not consumed by this callback.
		return false;
	}
	
	private String actionToString(int action)
	{
		// Maps action numbers to constant names; numbers with no case, such as 3 and 4, give
		// UNKNOWN.
		switch (action)
		{
			case 1:
				return "ACTION_AUTHORIZING";
			case 2:
				return "ACTION_GETTING_FRIEND_LIST";
			case 6:
				return "ACTION_FOLLOWING_USER";
			case 5:
				return "ACTION_SENDING_DIRECT_MESSAGE";
			case 7:
				return "ACTION_TIMELINE";
			case 8:
				return "ACTION_USER_INFOR";
			case 9:
				return "ACTION_SHARE";
			default:
			{
				return "UNKNOWN";
			}
		}
	}
	
}
