/*
 * Handles push broadcasts for the logged-in user: the payload is parsed into a PushMsg and,
 * depending on which screen is open (the static ChitchatActivity.flag and
 * Tabs_BusinessMessFragment.flag), it either tells the open chat to refresh or asks the server for
 * the new data through Volley. Response listeners pass the body to a worker thread that updates
 * the MyLatestContact summary rows and chat rows in the local database. That thread then shows a
 * system notification or broadcasts to the business message fragment. A client id broadcast is
 * uploaded on its own thread by registerToken. The static mRequestQueue must exist before any
 * http* method runs, and IndustryData is filled before contacts are saved.
 */
package com.mobile.tcsm.receiver;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.volley.R;
import com.google.gson.Gson;
import com.lee.volley.PostParamsDefault;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dbbean.MyChat;
import com.mobile.tcsm.dbbean.MyContact;
import com.mobile.tcsm.dbbean.MyLatestContact;
import com.mobile.tcsm.jsonbean.AcceptFriendBean;
import com.mobile.tcsm.jsonbean.ChatData;
import com.mobile.tcsm.jsonbean.Industry;
import com.mobile.tcsm.jsonbean.JsonBeanMyLatestContact;
import com.mobile.tcsm.jsonbean.PushMsg;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.TabsMainActivity;
import com.mobile.tcsm.ui.addressbook.sortlistview.NewAddressBookFragment;
import com.mobile.tcsm.ui.businessmess.ChitchatActivity;
import com.mobile.tcsm.ui.businessmess.Tabs_BusinessMessFragment;
import com.mobile.tcsm.utils.MyXmlSerializer;
import com.mobile.tcsm.utils.Tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushDemoReceiver extends BroadcastReceiver {

	/**
	 * Each http* method reassigns one of these fields and then adds it to the queue, so a field
	 * holds only the most recently built request.
	 */
	private StringRequest post_new_message,post_new_conversation,post_phone_book;// 获取通知 和通讯录
	/**
	 * Static so one queue is reused by every receiver instance; onReceive creates it lazily from
	 * the first context it sees.
	 */
	private static RequestQueue mRequestQueue;
	/**
	 * Loaded from the tradesimple.xml asset inside httpGetPhoneBook and read by findIndustryById;
	 * while it is null or empty every lookup yields "--".
	 */
	private ArrayList<Industry> IndustryData;

	/**
	 * Runs on the main thread, so all network work is handed to Volley or to a new thread; action
	 * values other than the three handled cases are only printed.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle=intent.getExtras();
		// getInt returns 0 when the "action" extra is absent, which falls through to the default
		// branch.
		switch (bundle.getInt("action")) {
		case 10001:			
			// The 10001 broadcast carries the message body as a byte array; without it nothing
			// happens for this push.
			byte[] payload=bundle.getByteArray("payload");
			bundle.getString("taskid");
			bundle.getString("messageid");
			if(payload!=null){
				// The bytes are decoded with the platform default charset before JSON parsing.
				String data=new String(payload);
				PushMsg push_msg=new PushMsg();
				try {
					// If parsing throws, the stack trace is printed and push_msg keeps the freshly
					// built empty instance.
					push_msg=JsonDataGetApi.getObject(String.valueOf(data), push_msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(push_msg!=null){
					// Pushes aimed at another user id are dropped with no storage and no
					// notification.
					if(push_msg.user_id.equals(MyApplication.getInstance().getUser_id())){		
								// mRequestQueue must be set before loadData, because every http*
								// method adds its request to this field. One queue serves every
								// push of the process.
								if(mRequestQueue==null)
									mRequestQueue=Volley.newRequestQueue(context);
								// Neither the chat screen nor the business message tab is showing,
								// so the data is fetched and stored, and the worker thread later
								// posts a notification.
								if(!ChitchatActivity.flag&&!Tabs_BusinessMessFragment.flag){
									loadData(push_msg, context);
									System.out.println("不在聊天页面,也不在商信页面，构造本地通知告诉有新消息-----11------");
								}else{										
									// The chat screen is open; only chat pushes (type "2") for the
									// conversation on screen skip the fetch, every other push
									// still goes through loadData.
									if(ChitchatActivity.flag){
										System.out.println("在聊天页面-----22------");
										//只判断聊天信息，发通知组件
										if("2".equals(push_msg.getType())){
											// An empty or null community_id marks a one-to-one
											// chat; it is matched against the open screen's
											// receiverId using user_id2.
											if(push_msg.getCommunity_id()==null||"".equals(push_msg.getCommunity_id())){
												//此时为单聊
												if(push_msg.getUser_id2().equals(ChitchatActivity.receiverId)){														
													// The open conversation gets an implicit broadcast
													// with action "ChitchatActivity", flag 2 and the
													// peer's id instead of a database write or a
													// notification.
													Intent friend_intent = new Intent("ChitchatActivity");
													friend_intent.putExtra("flag", 2);
													friend_intent.putExtra("user_id", push_msg.getUser_id2());
													context.sendBroadcast(friend_intent);
													
												}else{
													//构造本地通知告诉有新消息
													loadData(push_msg, context);
												}
											}else{ 
												//此时为群聊
												if(push_msg.getCommunity_id().equals(ChitchatActivity.receiverId)){
													// Group match: the same broadcast is sent but
													// without a user_id extra.
													Intent friend_intent = new Intent("ChitchatActivity");
													friend_intent.putExtra("flag", 2);													
													context.sendBroadcast(friend_intent);
												}else{
													//构造本地通知告诉有新消息
													loadData(push_msg, context);
												}
											}
										}else{
											//构造通知消息并存入数据库
											loadData(push_msg, context);
										}
									}else if(Tabs_BusinessMessFragment.flag){					
										//构造本地通知告诉有新消息
										System.out.println("在商信页面，33---------");
										// On the business tab the data is still fetched; the
										// worker thread broadcasts to the fragment instead of
										// notifying.
										loadData(push_msg, context);	
									}
									
									
								}	
						}		

				}
					
									
			}		
			// Every path of case 10001 ends here; only network callbacks and threads started from
			// loadData continue the work.
			break;
			//如果不再同一页面刷新本地数据库数据，发送本地通知，如果在同一页面，不发送通知
		case 10002:
			// 获取ClientID(CID)
			// 将CID上传到服务器，并且将当前用户帐号和CID进行关联
			String cid=bundle.getString("clientid");
			// The 10002 broadcast carries the client id under "clientid".
			System.out.println("个推初始化成功"+cid);
			// Registration is asynchronous, so GT_INIT is set true before the server has answered
			// and does not mean registration succeeded.
			registerToken(cid);
			TabsMainActivity.GT_INIT=true;			
			break;
		// 10006 is listed so that it is not printed by the default branch.
		case 10006:
			break;
		default:
			// Unhandled action codes are only logged.
			System.out.println("个推返回值"+bundle.getInt("action"));
			break;
		}
	}
	/**
	 * Binds the push client id to the current user on the server. GetResultByParam is called on a
	 * new thread because the receiver runs on the main thread; failures are printed and never
	 * retried.
	 */
	private void registerToken(final String token){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String,String> map_params=new HashMap<String, String>();
					map_params.put("user_id", MyApplication.getInstance().getUser_id());
					map_params.put("token", token);
					// The request also carries the current user_id, so a token received before
					// login is sent with whatever getUser_id returns at that moment.
					map_params.put("type", "2");//2表示android
					String register=RequestDataManager.GetResultByParam("/api/push/register", map_params);
					System.out.println("注册结果"+register);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	 /**
	  * Builds and posts one system notification whose ticker and text come from the push message.
	  * The id passed to notify is fixed, so a new push replaces the previous notification rather
	  * than stacking a second one.
	  */
	 @SuppressLint("NewApi")
	private void showNotification(Context context,PushMsg push_msg) {
	        // NotificationManager 是一个系统Service，必须通过 getSystemService() 方法来获取。
	        String ns = Context.NOTIFICATION_SERVICE;
	        // Callers pass the application instance, so the manager and resources come from the
	        // application context.
	        NotificationManager mNotificationManager = (NotificationManager) context
	                .getSystemService(ns);
	       
	        // 定义Notification的各种属性
	        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
	        // Plays the device's default notification sound.
	        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);  
	        mBuilder.setSound(alarmSound);
	        mBuilder.setTicker(push_msg.getMessage());
	        mBuilder.setSmallIcon(R.drawable.ic_launcher);
	        mBuilder.setContentTitle("六脉神剑");
	        mBuilder.setContentText(push_msg.getMessage());
	        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
	        // Auto-cancel removes the notification once it is tapped.
	        mBuilder.setAutoCancel(true);
	        
	     		// Tapping opens TabsMainActivity as the launcher entry; FLAG_ACTIVITY_NEW_TASK is
	     		// required because the start comes from a non-activity context, and CLEAR_TOP
	     		// drops activities stacked above an existing instance.
	     		Intent resultIntent = new Intent(context, TabsMainActivity.class); // 具体的点击操作
	     		resultIntent.setAction("android.intent.action.MAIN");
	     		resultIntent.addCategory("android.intent.category.LAUNCHER");
	     		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);

	     		// 添加Intent
	     		if (resultIntent != null) {
	     			// Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
	     			// PendingIntent, updated in place.
	     			PendingIntent pIntent = PendingIntent
	     					.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	     			mBuilder.setContentIntent(pIntent);
	     		}
	        // 执行通知notification
	        mNotificationManager.notify(0, mBuilder.build());
	        // Notification id 0 is shared by every push type, so types 1 to 6 and chat pushes all
	        // overwrite each other.
	        System.out.println("显示通知");
	    }
	 
	 /**
	  * Serves push types 1, 3, 4, 5 and 6: asks getnewest for the newest notification of
	  * request_type. On result "0" the summary is written by a DBMessageAdditionToThread that
	  * carries the same type; any other result or a parse error stores nothing and shows no
	  * notification.
	  */
	 public void httpGetNewMessage(final String request_type,final Context context,final PushMsg push_msg){
			Map<String,String> map_params=PostParamsDefault.getParams();
			map_params.put("user_id", MyApplication.getInstance().getUser_id());
			map_params.put("request_type", request_type);
			System.out.println("请求接口"+request_type);
			// Default parameters from PostParamsDefault are extended with the user and type before
			// the request is built.
			post_new_message=new StringRequest(RequestDataManager.pathUrl+"/api/notification/getnewest", map_params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					System.out.println(response);
					JsonBeanMyLatestContact json_bean=new JsonBeanMyLatestContact();
					MyLatestContact my_latest_contact=new MyLatestContact();
					try {
						// The raw response is parsed into the bean; a thrown exception is caught
						// below and ends this push silently.
						json_bean=JsonDataGetApi.getObject(String.valueOf(response), json_bean);
						if(json_bean!=null){
							if("0".equals(json_bean.getResult())){
								if(json_bean.getData()!=null){
									// When the server returns no data, the empty MyLatestContact
									// built above is stored, so its fields stay null and
									// community_id becomes "-1" in the thread.
									my_latest_contact=json_bean.getData();
								}
								
								// The database write runs on its own thread rather than inside the
								// response callback.
								DBMessageAdditionToThread t=new DBMessageAdditionToThread();
								t.setBean(my_latest_contact);
								t.setType(request_type);
								t.setPushMsg(push_msg);
								t.setContext(context);
								t.start();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				// Network errors are swallowed: the push leaves no trace in the database and no
				// notification.
				@Override
				public void onErrorResponse(VolleyError err) {
				}
			});
			// Relies on mRequestQueue having been created in onReceive before loadData was called.
			mRequestQueue.add(post_new_message);
		}
	 
	 /**
	  * Fetches the latest chat entry for a chat push; the message_type string picks the endpoint:
	  * "21" one-to-one (chat/list with both user ids), "22" community (communitychat/list with
	  * community_id), "23" the system chat (npcchat/list with the user only). loadData passes only
	  * these three values.
	  */
	 public void httpGetNewConversation(final String message_type,final String user_id2,String community_id,final Context context,final PushMsg push_msg){
			if("21".equals(message_type)){
				Map<String,String> map_params=PostParamsDefault.getParams();
				map_params.put("user_id1", MyApplication.getInstance().getUser_id());
				map_params.put("user_id2", user_id2);
				map_params.put("direction", "up");
				map_params.put("count", "1");
				post_new_conversation=new StringRequest(RequestDataManager.pathUrl+"/api/chat/list", map_params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {		
						System.out.println("000"+response);
						DBMessageThread t=new DBMessageThread();
						t.setResponse(response);
						// Only the one-to-one path gives the thread the peer's id; for 22 and 23
						// other_id stays null and is stored as the summary row's user_id.
						t.setOther_id(user_id2);
						t.setMessage_type("21");
						t.setContext(context);
						t.setPushMsg(push_msg);
						t.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
					}
				});
			}else if("22".equals(message_type)){
				Map<String,String> map_params=PostParamsDefault.getParams();
				map_params.put("user_id", MyApplication.getInstance().getUser_id());
				map_params.put("community_id", community_id);
				map_params.put("direction", "up");
				map_params.put("count", "1");
				post_new_conversation=new StringRequest(RequestDataManager.pathUrl+"/api/communitychat/list", map_params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {		
						
						// Community path: the community id reaches the thread through push_msg
						// rather than a setter.
						DBMessageThread t=new DBMessageThread();
						t.setResponse(response);						
						t.setMessage_type("22");
						t.setContext(context);
						t.setPushMsg(push_msg);
						t.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
					}
				});
			}else if("23".equals(message_type)){
				Map<String,String> map_params=PostParamsDefault.getParams();
				map_params.put("user_id", MyApplication.getInstance().getUser_id());
				map_params.put("direction", "up");
				map_params.put("count", "1");
				// The "23" request ignores the community_id argument that loadData passes in.
				post_new_conversation=new StringRequest(RequestDataManager.pathUrl+"/api/npcchat/list", map_params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						DBMessageThread t=new DBMessageThread();
						t.setResponse(response);					
						t.setMessage_type("23");
						t.setContext(context);
						t.setPushMsg(push_msg);
						t.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
					}
				});
			}
			// The same queue field carries the request whichever of the three branches built it.
			mRequestQueue.add(post_new_conversation);
		}

		//获取通讯录最新好友接口
	 public void httpGetPhoneBook(){
			Map<String,String> map_params=PostParamsDefault.getParams();
			post_phone_book=new StringRequest(RequestDataManager.pathUrl+"/api/phonebook/getNewest", map_params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					System.out.println(response);
					// Parsed with Gson directly instead of JsonDataGetApi, and outside any try
					// block.
					AcceptFriendBean accept_bean = new Gson().fromJson(response, AcceptFriendBean.class);
					if("0".equals(accept_bean.getResult())){
						List<AcceptFriendBean.AcceptFriendBeanData> accept_list=accept_bean.getData();
						try {
							// The industry table is reread from the asset on every call so
							// findIndustryById can map ids to names; a failure is printed and
							// leaves IndustryData as it was.
							IndustryData = MyXmlSerializer.readXml(MyApplication.getInstance(), MyApplication.getInstance().getResources().getAssets().open("tradesimple.xml"));
						} catch (Throwable e) {
							e.printStackTrace();
						}
						// Each friend replaces any stored row with the same friend_id (delete then
						// save), so a friend added twice still appears once.
						for(int i=0;i<accept_list.size();i++){
							MyContact my_contact=new MyContact();
							my_contact.setFriend_id(accept_list.get(i).stored_user_id);
							my_contact.setFriend_name(accept_list.get(i).name);
							my_contact.setFriend_business_id(accept_list.get(i).coc_id);
							my_contact.setFriend_business_name(accept_list.get(i).coc_name);
							my_contact.setImage_url(accept_list.get(i).image_url);
							my_contact.setSortLetters(accept_list.get(i).sortLetters);
							my_contact.setSortLettersBusiness(accept_list.get(i).sortLettersBusiness);
							my_contact.setUser_id(MyApplication.getInstance().getUser_id());
							my_contact.setFriend_job(accept_list.get(i).job);
							my_contact.setFriend_company_name(accept_list.get(i).company_name);
							my_contact.setIndustry_id(accept_list.get(i).industry_id);
							my_contact.setIndustry_name(findIndustryById(accept_list.get(i).industry_id));
							// escapeSql doubles single quotes, so a friend id a'b becomes the
							// condition friend_id='a''b'.
							MyApplication.getInstance().getDb().deleteByWhere(MyContact.class, "friend_id='"+escapeSql(my_contact.getFriend_id())+"'");
							MyApplication.getInstance().getDb().save(my_contact);
							// Marks the address book fragment to reload its list; it is set inside
							// the loop, so an empty list leaves it unchanged.
							NewAddressBookFragment.need_load=true;
						}	
					}			
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError err) {
				}
			});
			// Errors from this request are ignored, so a failed fetch simply adds no contacts.
			mRequestQueue.add(post_phone_book);
		}
	 /**
	  * Serves push type 10; its three branches build the same requests and start the same
	  * DBMessageThread work as httpGetNewConversation, line for line.
	  */
	 public void httpGetNewConversationUnread(final String message_type,final String user_id2,String community_id,final Context context,final PushMsg push_msg){
			if("21".equals(message_type)){
				Map<String,String> map_params=PostParamsDefault.getParams();
				map_params.put("user_id1", MyApplication.getInstance().getUser_id());
				map_params.put("user_id2", user_id2);
				map_params.put("direction", "up");
				map_params.put("count", "1");
				post_new_conversation=new StringRequest(RequestDataManager.pathUrl+"/api/chat/list", map_params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {		
						System.out.println("000"+response);
						DBMessageThread t=new DBMessageThread();
						t.setResponse(response);
						t.setOther_id(user_id2);
						t.setMessage_type("21");
						t.setContext(context);
						t.setPushMsg(push_msg);
						t.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
					}
				});
			}else if("22".equals(message_type)){
				Map<String,String> map_params=PostParamsDefault.getParams();
				map_params.put("user_id", MyApplication.getInstance().getUser_id());
				map_params.put("community_id", community_id);
				map_params.put("direction", "up");
				map_params.put("count", "1");
				post_new_conversation=new StringRequest(RequestDataManager.pathUrl+"/api/communitychat/list", map_params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {		
						
						DBMessageThread t=new DBMessageThread();
						t.setResponse(response);						
						t.setMessage_type("22");
						t.setContext(context);
						t.setPushMsg(push_msg);
						t.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
					}
				});
			}else if("23".equals(message_type)){
				Map<String,String> map_params=PostParamsDefault.getParams();
				map_params.put("user_id", MyApplication.getInstance().getUser_id());
				map_params.put("direction", "up");
				map_params.put("count", "1");
				post_new_conversation=new StringRequest(RequestDataManager.pathUrl+"/api/npcchat/list", map_params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						DBMessageThread t=new DBMessageThread();
						t.setResponse(response);					
						t.setMessage_type("23");
						t.setContext(context);
						t.setPushMsg(push_msg);
						t.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
					}
				});
			}
			// Like the other http* methods, this needs mRequestQueue to be set already.
			mRequestQueue.add(post_new_conversation);
		}

	//根据推送类型请求对应接口
	private void loadData(PushMsg push_msg,Context context){
		// Routes by push type: 1, 3, 4, 5 and 6 go to httpGetNewMessage with the same type string,
		// 2 and 10 go to the conversation fetchers by message_type, 8 to the phone book. Any other
		// type, or a type 2 or 10 push with another message_type, requests nothing and so produces
		// no notification.
		System.out.println("接口请求push"+push_msg.getType());
		if("1".equals(push_msg.getType())){
			httpGetNewMessage("1", context, push_msg);
		}else if("2".equals(push_msg.getType())){
			if("21".equals(push_msg.getMessage_type())){
				httpGetNewConversation("21", push_msg.getUser_id2(), "-1", context, push_msg);
			}else if("22".equals(push_msg.getMessage_type())){
				// The user id argument is the placeholder "-1" for community and system chats;
				// only 21 uses a real peer id.
				httpGetNewConversation("22", "-1", push_msg.getCommunity_id(), context, push_msg);
			}else if("23".equals(push_msg.getMessage_type())){
				httpGetNewConversation("23", "-1", push_msg.getCommunity_id(), context, push_msg);
			}
		}else if("3".equals(push_msg.getType())){
			httpGetNewMessage("3", context, push_msg);
		}else if("4".equals(push_msg.getType())){
			httpGetNewMessage("4", context, push_msg);
		}else if("5".equals(push_msg.getType())){
			httpGetNewMessage("5", context, push_msg);
		}else if("6".equals(push_msg.getType())){
			httpGetNewMessage("6", context, push_msg);
		}else if("8".equals(push_msg.getType())){
			httpGetPhoneBook();
		}else if("10".equals(push_msg.getType())){
			if("21".equals(push_msg.getMessage_type())){
				httpGetNewConversationUnread("21", push_msg.getUser_id2(), "-1", context, push_msg);
			}else if("22".equals(push_msg.getMessage_type())){
				httpGetNewConversationUnread("22", "-1", push_msg.getCommunity_id(), context, push_msg);
			}else if("23".equals(push_msg.getMessage_type())){
				httpGetNewConversationUnread("23", "-1", push_msg.getCommunity_id(), context, push_msg);
			}
		}
	}
	 
	 /**
	  * Stores one summary row per notification type and then notifies or refreshes. The response
	  * listener must set bean, type, push_msg and context before start(), since run reads all
	  * four.
	  */
	 class DBMessageAdditionToThread extends Thread{
			private MyLatestContact bean;			
			private String type;
			private PushMsg push_msg;
			private Context context;
			@Override
			public void run(){
				// The summary row is looked up by type alone, so types 1, 3, 4, 5 and 6 each keep
				// a single row.
				List<MyLatestContact> list_contact_latest=MyApplication.getInstance().getDb().findAllByWhere(MyLatestContact.class, "type='"+type+"'");
				if(list_contact_latest.size()>0){
					MyLatestContact my_latest_contact=new MyLatestContact();
					my_latest_contact.setCommunity_id(bean.getCommunity_id()==null?"-1":bean.getCommunity_id());
					my_latest_contact.setUser_id(bean.getUser_id());
					my_latest_contact.setImage_url(bean.getImage_url());
					my_latest_contact.setTitle(bean.getTitle());
					my_latest_contact.setType(type);
					my_latest_contact.setMessage_type(bean.getMessage_type());
					my_latest_contact.setMy_id(MyApplication.getInstance().getUser_id());
					my_latest_contact.setMessage(bean.getMessage());
					my_latest_contact.setTime(bean.getTime());
					// The stored count must be a decimal string; an existing "3" is updated to
					// "4".
					my_latest_contact.setUnread_count((Integer.valueOf(list_contact_latest.get(0).getUnread_count())+1)+"");
					// The update condition matches every row with this type, so all of them are
					// overwritten with the new contents.
					MyApplication.getInstance().getDb().update(my_latest_contact, "type='"+list_contact_latest.get(0).getType()+"'");
					System.out.println(list_contact_latest.get(0).getType()+"&&&");
				}else{	
					MyLatestContact my_latest_contact=new MyLatestContact();
					my_latest_contact.setCommunity_id(bean.getCommunity_id()==null?"-1":bean.getCommunity_id());
					my_latest_contact.setUser_id(bean.getUser_id());
					my_latest_contact.setImage_url(bean.getImage_url());
					my_latest_contact.setTitle(bean.getTitle());
					my_latest_contact.setType(type);
					my_latest_contact.setMessage_type(bean.getMessage_type());
					my_latest_contact.setMy_id(MyApplication.getInstance().getUser_id());
					my_latest_contact.setMessage(bean.getMessage());
					my_latest_contact.setTime(bean.getTime());
					// A type seen for the first time starts at an unread count of one.
					my_latest_contact.setUnread_count("1");
					MyApplication.getInstance().getDb().save(my_latest_contact);
				}
				//not business mess fragment page or business mess fragment page
				if(!Tabs_BusinessMessFragment.flag){
					//构造本地通知告诉有新消息
					showNotification(MyApplication.getInstance(), push_msg);
				}else{
					if(Tabs_BusinessMessFragment.flag){
						Log.i("msg", "在商信页面-------3333333---------");
						// Broadcast with action "Tabs_BusinessMessFragment" through the context
						// supplied by the caller; unlike showNotification, it does not use the
						// application instance.
						Intent friend_intent = new Intent("Tabs_BusinessMessFragment");		
						context.sendBroadcast(friend_intent);	
					}
				}						
			}
			/**
			 * Accessors let the response listener fill the thread's fields before it is started.
			 */
			public MyLatestContact getBean() {
				return bean;
			}
			public void setBean(MyLatestContact bean) {
				this.bean = bean;
			}
			public String getType() {
				return type;
			}
			public void setType(String type) {
				this.type = type;
			}
			public PushMsg getPushMsg() {
				return push_msg;
			}
			public void setPushMsg(PushMsg push_msg) {
				this.push_msg = push_msg;
			}
			public Context getContext() {
				return context;
			}
			public void setContext(Context context) {
				this.context = context;
			}
		}	
	//通过ID获得行业信息
	public String findIndustryById(String stored_industry_id) {
		// Linear scan for the first entry whose id equals the given id; a null or empty list or
		// id, or no match, gives "--". For example, id "12" with an entry whose id is "12" returns
		// that entry's title.
		if (!Tool.isEmpty(IndustryData)&&!Tool.isEmpty(stored_industry_id)) {
			int size = IndustryData.size();
			for (int i = 0; i < size; i++) {
				if(stored_industry_id.equals(IndustryData.get(i).getId())){
					return IndustryData.get(i).getTitle();
				}
			}
		}
		return "--";
	}
	//转义SQL条件中的单引号
	private static String escapeSql(String value){
		// A null value comes back as null, and string concatenation then puts the text null inside
		// the quotes of the condition.
		return value==null?null:value.replace("'", "''");
	}
	/**
	 * Copies one server chat entry into a MyChat row. message_type is the second digit of "21",
	 * "22" or "23", so 1 is one-to-one, 2 community and 3 the system chat.
	 */
	private MyChat getDataFrom(ChatData.DataActivity.ChatContent chat_content,MyChat my_chat,int message_type,String community_id,String other_id){
		my_chat.setChat_id(chat_content.chat_id);
		my_chat.setContent(chat_content.content);
		my_chat.setCreate_time(chat_content.create_time);
		my_chat.setDuration(chat_content.duration);
		my_chat.setImage_id(chat_content.image_id);
		my_chat.setImage_url(chat_content.image_url);
		my_chat.setGroup_time(chat_content.group_time);
		my_chat.setSender_name(chat_content.sender_name);
		//已读标记
		if("2".equals(chat_content.type)){
			my_chat.setUnRead("true");
		}else{
			my_chat.setUnRead("false");
		}		
		// One-to-one: sender and receiver are set from this user's side; if the sender is neither
		// this user nor other_id, both fields stay unset.
		if(message_type==1){
			if(chat_content.sender_id.equals(MyApplication.getInstance().getUser_id())){
				my_chat.setSender_id(chat_content.sender_id);
				my_chat.setReceiver_id(other_id);
			}else if(chat_content.sender_id.equals(other_id)){
				my_chat.setSender_id(other_id);
				my_chat.setReceiver_id(MyApplication.getInstance().getUser_id());
			}			
		}else if(message_type==3){
			if(chat_content.sender_id.equals(MyApplication.getInstance().getUser_id())){
				my_chat.setSender_id(chat_content.sender_id);
				my_chat.setReceiver_id("-1");
			}else{
				my_chat.setSender_id("-1");
				my_chat.setReceiver_id(MyApplication.getInstance().getUser_id());
			}			
		}else{
			// Community chat keeps only the sender; the receiver is left unset.
			my_chat.setSender_id(chat_content.sender_id);
		}				
		my_chat.setType(chat_content.type);
		my_chat.setType_id(message_type);
		// A missing community id is stored as "-1", the same placeholder the summary rows use.
		my_chat.setCommunity_id(community_id==null?"-1":community_id);
		// The original image is copied only when the server sent one.
		if(chat_content.original_image_url!=null){
			my_chat.setOriginal_image(chat_content.original_image_url);
		}
		return my_chat;
		
	}	
	/**
	 * Parses a chat list response and, for each chat entry, updates the matching type '2' summary
	 * row, raises its unread count and saves a MyChat row. It then decides on a notification. The
	 * whole run sits in one try block, so a parse error or a non-numeric count stops the remaining
	 * entries and the notification as well.
	 */
	class DBMessageThread extends Thread{
		private String response;
		private String other_id;
		private String message_type;
		private PushMsg push_msg;
		private Context context;
		@Override
		public void run(){
			ChatData chat_data=new ChatData();
			ArrayList<ChatData.DataActivity> chatlist = new ArrayList<ChatData.DataActivity>();
			try {
				// If the parse or any step below throws, the exception is printed and no
				// notification is shown.
				chat_data=JsonDataGetApi.getObject(String.valueOf(response), chat_data);
				if("0".equals(chat_data.getResult())){
					if(!Tool.isEmpty(chat_data)&&!Tool.isEmpty(chat_data.getData())){
						chatlist.addAll(Arrays.asList(chat_data.getData()));
						for(int i=0;i<chatlist.size();i++){					
							if(!Tool.isEmpty(chatlist)&&!Tool.isEmpty(chatlist.get(i).getChat())){
								for(int j=0;j<chatlist.get(i).getChat().length;j++){	
									// Each entry inherits its group's formatted time before
									// getDataFrom copies group_time into the row.
									chatlist.get(i).getChat()[j].setGroup_time(chatlist.get(i).getFormatted_time());
									//已读标记
									if("2".equals(chatlist.get(i).getChat()[j].getType())){
										chatlist.get(i).getChat()[j].setUnRead("true");
									}
									ChatData.DataActivity.ChatContent chat_content=chatlist.get(i).getChat()[j];
									// other_id is set only on the 21 path, so for 22 the row is
									// found through community_id; the system chat (23) has one row.
									// The escapeSql wrapping keeps a quote in an id from ending the
									// SQL literal.
									String row="23".equals(message_type)?"message_type='23'":"(user_id='"+escapeSql(other_id)+"' or community_id='"+escapeSql(push_msg.community_id)+"')";
									// Summary rows are also restricted to the current user (my_id)
									// and to chat rows (type '2').
									List<MyLatestContact> list_contact_latest=MyApplication.getInstance().getDb().findAllByWhere(MyLatestContact.class, "my_id='"+MyApplication.getInstance().getUser_id()+"' and "+row+" and type='2'");
									// Entries in one batch count up one by one: for a new
									// conversation with two entries, the first saves a row with
									// count 1 and the second finds that row and sets it to 2.
									if(list_contact_latest.size()>0){
										System.out.println("chandao l "+list_contact_latest.size());
										MyLatestContact my_latest_contact=new MyLatestContact();
										my_latest_contact.setCommunity_id(push_msg.community_id==null?"-1":push_msg.community_id);
										my_latest_contact.setUser_id(other_id);
										my_latest_contact.setImage_url(chat_content.image_url);
										my_latest_contact.setTitle(chat_content.sender_name);
										my_latest_contact.setType("2");
										my_latest_contact.setMessage_type(message_type);
										my_latest_contact.setMy_id(MyApplication.getInstance().getUser_id());
										my_latest_contact.setMessage(chat_content.getContent());
										//设置社区名称 社区logourl 
										if(push_msg.getLogo_url()!=null&&!"".equals(push_msg.getLogo_url())){
											my_latest_contact.setLogo_url(push_msg.getLogo_url());
										}
										if(push_msg.getCommunity_name()!=null&&!"".equals(push_msg.getCommunity_name())){
											my_latest_contact.setCommunity_name(push_msg.getCommunity_name());
										}
										my_latest_contact.setTime(chat_content.create_time);
										my_latest_contact.setUnread_count((Integer.valueOf(list_contact_latest.get(0).getUnread_count())+1)+"");
										// Updating by the found row's id changes exactly that row,
										// unlike the type-based update in
										// DBMessageAdditionToThread.
										MyApplication.getInstance().getDb().update(my_latest_contact, "id="+list_contact_latest.get(0).getId());
									}else{	
										MyLatestContact my_latest_contact=new MyLatestContact();
										my_latest_contact.setCommunity_id(push_msg.community_id==null?"-1":push_msg.community_id);
										my_latest_contact.setUser_id(other_id);
										my_latest_contact.setImage_url(chat_content.image_url);
										my_latest_contact.setTitle(chat_content.sender_name);
										my_latest_contact.setType("2");
										my_latest_contact.setMessage_type(message_type);
										my_latest_contact.setMy_id(MyApplication.getInstance().getUser_id());
										my_latest_contact.setMessage(chat_content.getContent());
										//设置社区名称 社区logourl 
										if(push_msg.getLogo_url()!=null&&!"".equals(push_msg.getLogo_url())){
											my_latest_contact.setLogo_url(push_msg.getLogo_url());
										}
										if(push_msg.getCommunity_name()!=null&&!"".equals(push_msg.getCommunity_name())){
											my_latest_contact.setCommunity_name(push_msg.getCommunity_name());
										}
										my_latest_contact.setTime(chat_content.create_time);
										my_latest_contact.setUnread_count("1");
										MyApplication.getInstance().getDb().save(my_latest_contact);
									}
									MyChat my_chat=new MyChat();
									// substring(1) turns "21" into 1, "22" into 2 and "23" into 3
									// for getDataFrom.
									my_chat=getDataFrom(chatlist.get(i).getChat()[j],my_chat,Integer.valueOf(message_type.substring(1)),push_msg.community_id,other_id);
									MyApplication.getInstance().getDb().save(my_chat);
								}
							}
						}
					}						
				}
				// Notification rules for chat pushes: with neither screen open, always notify;
				// with the chat screen open, notify only when the message belongs to a different
				// conversation than receiverId; with the business tab open, broadcast a refresh
				// instead.
				if(!ChitchatActivity.flag&&!Tabs_BusinessMessFragment.flag){
					Log.i("msg", "不在聊天页面,也不在商信页面，构造本地通知告诉有新消息-----11------");
					showNotification(MyApplication.getInstance(), push_msg);
				}else{										
					if(ChitchatActivity.flag){
						//只判断聊天信息，发通知组件
							if(push_msg.getCommunity_id()==null||"".equals(push_msg.getCommunity_id())){
								//此时为单聊
								if(!push_msg.getUser_id2().equals(ChitchatActivity.receiverId)){
									//构造本地通知告诉有新消息
									showNotification(MyApplication.getInstance(), push_msg);
								}
							}else{ 
								//此时为群聊
								if(!push_msg.getCommunity_id().equals(ChitchatActivity.receiverId)){
									//构造本地通知告诉有新消息
									showNotification(MyApplication.getInstance(), push_msg);
								}
							}						
					}else if(Tabs_BusinessMessFragment.flag){					
						Log.i("msg", "在商信页面-------3333333---------");
						Intent friend_intent = new Intent("Tabs_BusinessMessFragment");		
						// The context here is the one onReceive passed through the fetch method.
						context.sendBroadcast(friend_intent);
					}	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Accessors let the response listener set the fields before start(); other_id is left
		 * unset except on the one-to-one path.
		 */
		public String getResponse() {
			return response;
		}
		public void setResponse(String response) {
			this.response = response;
		}
		public String getOther_id() {
			return other_id;
		}
		public void setOther_id(String other_id) {
			this.other_id = other_id;
		}
		public String getMessage_type() {
			return message_type;
		}
		public void setMessage_type(String message_type) {
			this.message_type = message_type;
		}
		public PushMsg getPushMsg() {
			return push_msg;
		}
		public void setPushMsg(PushMsg push_msg) {
			this.push_msg = push_msg;
		}
		public Context getContext() {
			return context;
		}
		public void setContext(Context context) {
			this.context = context;
		}
	}


}
