/*
 * Shows pending verification messages in three tabs: friend invitations, activity messages and
 * community messages. Each tab is loaded for the current user from its own server list endpoint
 * and shown in its own ListView. The launching intent's "type" extra picks the first tab, and
 * tapping a tab header later restyles the headers and loads that tab again. Both paths open a
 * progress dialog and call exeRequest with request code 0 (friends), 1 (activities) or 2
 * (communities). The shared interactive callback fetches the JSON, then parses it, refills the
 * matching backing list, builds a fresh adapter and makes only that tab's ListView visible. The
 * same backing lists are read by the item click listeners, which open a profile, activity or
 * community page for the tapped row.
 */
package com.mobile.tcsm.ui.businessmess;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.adapter.ActivityLicationAdapter;
import com.mobile.tcsm.adapter.CommunityMessageAdapter;
import com.mobile.tcsm.adapter.FriendValidationAdapter;
import com.mobile.tcsm.jsonbean.ActivityLication;
import com.mobile.tcsm.jsonbean.CommunityMessage;
import com.mobile.tcsm.jsonbean.FriendValidation;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.addressbook.AboutCommunityActivity;
import com.mobile.tcsm.ui.addressbook.ProsonInfoActivity;
import com.mobile.tcsm.ui.my.MyHuodongDetaile;
import com.mobile.tcsm.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class VerifyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The three backing ArrayLists are created once and shared with both the adapters and the
     * click listeners. A load that returns data clears and refills them in place rather than
     * replacing them.
     */
    private TextView haoyou_tv, shequn_tv, huodong_tv;
    /**
     * Launch code read from the "type" extra. Only 31, 32 and 33 select a tab and trigger a load.
     */
    private int type;
    private FriendValidation friValidation;
    private ArrayList<FriendValidation.friendValidation> frList = new ArrayList<FriendValidation.friendValidation>();
    private ArrayList<ActivityLication.ActivityDetail> aList = new ArrayList<ActivityLication.ActivityDetail>();
    private ListView friend_list;
    /**
     * Taken from the first friend invitation of the latest load and passed to the adapter for
     * every row.
     */
    private String senderId;
    /**
     * Invitation id of that same first row, also passed once to the adapter for the whole list.
     */
    private String invitationId;
    private FriendValidationAdapter friendValidationAdapter;
    private ListView activity_list;
    private ActivityLication activityLication;
    private ActivityLicationAdapter activityLicationAdapter;
    private CommunityMessage communityMessage;
    private CommunityMessageAdapter communityMessageAdapter;
    /**
     * user_id of the first community message in the latest load that returned data.
     */
    private String communityUserId;
    private ArrayList<CommunityMessage.communityMessage> cList = new ArrayList<CommunityMessage.communityMessage>();
    private ListView community_list;

    @Override
    protected int getCurrentLayoutID() {
        return R.layout.businessmes_validatation;
    }

    @Override
    protected void LeftTopButtonClick() {
        // The top-left button and the back key both just finish the activity. No result is set for
        // the caller.
        this.finish();
    }

    /**
     * The right-top and voice buttons have no action on this screen.
     */
    @Override
    protected void RightTopButtonClick() {

    }

    @Override
    protected void VoiceButtonClick() {

    }

    @Override
    protected void onBackKeyDown() {
        this.finish();
    }

    @Override
    public void init() {
        setTitleString("验证信息");

        friend_list = (ListView) this.findViewById(R.id.validate_info_list_friend);
        activity_list = (ListView) this.findViewById(R.id.validate_info_list_activity);
        community_list = (ListView) this.findViewById(R.id.validate_info_list_community);

        haoyou_tv = (TextView) this.findViewById(R.id.haoyou_tv);
        shequn_tv = (TextView) this.findViewById(R.id.shequn_tv);
        huodong_tv = (TextView) this.findViewById(R.id.huodong_tv);

        haoyou_tv.setOnClickListener(this);
        shequn_tv.setOnClickListener(this);
        huodong_tv.setOnClickListener(this);

        // The default of 1 matches no case. A launch without the extra, or with any value outside
        // 31–33, leaves the headers as laid out and loads nothing until a tab is tapped.
        type = getIntent().getIntExtra("type", 1);
        // Case values and request codes differ. For example, type 32 highlights the activity tab
        // and sends request code 1, which is the same mapping onClick uses for huodong_tv.
        switch (type) {
            case 31: // 好友验证
                // Selected-tab style is a white background with deep-green text; the other two
                // tabs get a deep-green background with white text. onClick repeats these same
                // three styles.
                haoyou_tv.setBackgroundResource(R.color.white);
                shequn_tv.setBackgroundResource(R.color.txt_new_contact_deep_green);
                huodong_tv.setBackgroundResource(R.color.txt_new_contact_deep_green);
                haoyou_tv.setTextColor(getResources().getColor(R.color.txt_new_contact_deep_green));
                shequn_tv.setTextColor(Color.WHITE);
                huodong_tv.setTextColor(Color.WHITE);

                // The dialog is opened before the request and closed in onPostExecute, whatever
                // the response.
                DialogUtils.startProgressDialog(VerifyActivity.this);
                // Request code 0 is the value doInBackground and onPostExecute branch on for
                // friend invitations. The null payload is never read, because doInBackground
                // ignores its object argument.
                exeRequest(0, null, interactive);
                break;
            case 32: // 活动验证
                haoyou_tv.setBackgroundResource(R.color.txt_new_contact_deep_green);
                shequn_tv.setBackgroundResource(R.color.txt_new_contact_deep_green);
                huodong_tv.setBackgroundResource(R.color.white);
                huodong_tv.setTextColor(getResources().getColor(R.color.txt_new_contact_deep_green));
                haoyou_tv.setTextColor(Color.WHITE);
                shequn_tv.setTextColor(Color.WHITE);

                DialogUtils.startProgressDialog(VerifyActivity.this);
                exeRequest(1, null, interactive);
                break;
            case 33: // 社群验证
                haoyou_tv.setBackgroundResource(R.color.txt_new_contact_deep_green);
                shequn_tv.setBackgroundResource(R.color.white);
                huodong_tv.setBackgroundResource(R.color.txt_new_contact_deep_green);
                shequn_tv.setTextColor(getResources().getColor(R.color.txt_new_contact_deep_green));
                haoyou_tv.setTextColor(Color.WHITE);
                huodong_tv.setTextColor(Color.WHITE);

                DialogUtils.startProgressDialog(VerifyActivity.this);
                exeRequest(2, null, interactive);
                break;

            default:
                break;
        }

        // Positions index straight into frList because no header view is added here and frList is
        // the list the adapter shows. The row's sender_id is sent to the profile screen as
        // "friend_id".
        friend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(VerifyActivity.this, ProsonInfoActivity.class);
                intent.putExtra("friend_id", frList.get(arg2).sender_id);
                Log.i("msg", "frList.get(arg2).sender_id:" + frList.get(arg2).sender_id);
                startActivity(intent);
            }

        });

        activity_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Row type "1" is an activity entry and opens the activity detail by activity_id.
                // Type "2" opens the profile of user_id, and any other type ignores the tap.
                if ("1".equals(aList.get(arg2).type)) {
                    Intent intent = new Intent(VerifyActivity.this, MyHuodongDetaile.class);
                    intent.putExtra("id", aList.get(arg2).activity_id);
                    Log.i("msg", "aList.get(arg2).activity_id:" + aList.get(arg2).activity_id);
                    startActivity(intent);
                } else if ("2".equals(aList.get(arg2).type)) {
                    Intent intent = new Intent(VerifyActivity.this, ProsonInfoActivity.class);
                    intent.putExtra("friend_id", aList.get(arg2).user_id);
                    startActivity(intent);
                }
            }

        });

        community_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Community rows follow the same pattern. Type "1" opens the community page by
                // community_id, "2" opens the profile of user_id, and other types do nothing.
                if ("1".equals(cList.get(arg2).type)) {
                    Intent intent = new Intent(VerifyActivity.this, AboutCommunityActivity.class);
                    intent.putExtra("community_id", cList.get(arg2).community_id);
                    Log.i("msg", "cList.get(arg2).community_id:" + cList.get(arg2).community_id);
                    startActivity(intent);
                } else if ("2".equals(cList.get(arg2).type)) {
                    Intent intent = new Intent(VerifyActivity.this, ProsonInfoActivity.class);
                    intent.putExtra("friend_id", cList.get(arg2).user_id);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * One callback serves all three tabs. requestCode alone selects both the endpoint and the
     * rendering branch, so the code passed to exeRequest must match the highlighted tab. Being a
     * field initializer, it is already set before init runs.
     */
    Interactive interactive = new Interactive() {

        @Override
        public void onPreExecute(int requestCode) {

        }

        @Override
        public Object doInBackground(Object object, int requestCode) {
            // A requestCode outside 0–2 returns null here. onPostExecute then matches none of its
            // branches, so nothing changes.
            String result = null;

            if (requestCode == 0) {
                Map<String, String> params = new HashMap<String, String>();
                // Each endpoint takes only the current user's id. The cast requires the
                // application context to be the MyApplication instance, otherwise it throws
                // ClassCastException.
                params.put("user_id", ((MyApplication) getApplicationContext()).getUser_id());
                result = RequestDataManager.GetResultByParam("/api/friendinvitation/list", params);
                Log.d("msg", "获取好友请求------------------------------" + result);
            } else if (requestCode == 1) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", ((MyApplication) getApplicationContext()).getUser_id());
                result = RequestDataManager.GetResultByParam("/api/activitymessage/list", params);
                Log.d("msg", "获取活动请求------------------------------" + result);
            } else if (requestCode == 2) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", ((MyApplication) getApplicationContext()).getUser_id());
                result = RequestDataManager.GetResultByParam("/api/communitymessage/list", params);
                Log.d("msg", "获取社群请求------------------------------" + result);
            }

            return result;
        }

        // Result "0" carries data, and "4" shows the tab's list without changing its contents. Any
        // exception from parsing or from the UI calls is printed and the progress dialog closed, so
        // the screen stays as it was.
        @Override
        public void onPostExecute(Object object, int requestCode) {
            if (requestCode == 0) {
                // A fresh bean is parsed from String.valueOf(object). A null response therefore
                // reaches the parser as the text "null".
                friValidation = new FriendValidation();
                try {
                    friValidation = JsonDataGetApi.getObject(String.valueOf(object), friValidation);
                    Log.i("msg", "friValidationResult::::" + friValidation.getResult());
                    // Result "0" with null data closes the dialog but changes no visibility.
                    // Whichever list was shown before stays on screen.
                    if ("0".equals(friValidation.getResult())) {// 好友验证
                        DialogUtils.DismissProgressDialog();
                        if (friValidation.getData() != null) {// 数组不为空
                            // Reading element 0 needs at least one invitation. An empty array
                            // throws here, the catch closes the dialog again, and frList and the
                            // adapter keep their previous contents.
                            senderId = friValidation.getData()[0].sender_id;
                            invitationId = friValidation.getData()[0].invitation_id;
                            frList.clear();
                            frList.addAll(Arrays.asList(friValidation.getData()));
                            // A new adapter is built on each load with the viewer's id plus the
                            // first row's sender and invitation ids. The adapter receives these
                            // two ids once for the whole list.
                            friendValidationAdapter = new FriendValidationAdapter(VerifyActivity.this, frList,
                                    ((MyApplication)getApplicationContext()).getUser_id(), senderId, invitationId);
                            // Dividers are turned off before setAdapter, so they already apply
                            // when the list is first drawn.
                            friend_list.setHeaderDividersEnabled(false);
                            friend_list.setFooterDividersEnabled(false);
                            friend_list.setAdapter(friendValidationAdapter);
                            friend_list.setVisibility(View.VISIBLE);
                            activity_list.setVisibility(View.GONE);
                            community_list.setVisibility(View.GONE);
                        }
                    } else if ("4".equals(friValidation.getResult())) {
                        DialogUtils.DismissProgressDialog();
                        friend_list.setVisibility(View.VISIBLE);
                        activity_list.setVisibility(View.GONE);
                        community_list.setVisibility(View.GONE);
                    } else {
                        DialogUtils.DismissProgressDialog();
                        friend_list.setVisibility(View.VISIBLE);
                        activity_list.setVisibility(View.GONE);
                        community_list.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.DismissProgressDialog();
                }

            }
            // These are separate ifs rather than else-ifs. The three codes exclude each other, so
            // at most one block runs per callback.
            if (requestCode == 1) {
                activityLication = new ActivityLication();
                try {
                    activityLication = JsonDataGetApi.getObject(String.valueOf(object),
                            activityLication);
                    if ("0".equals(activityLication.getResult())) {
                        DialogUtils.DismissProgressDialog();
                        // Unlike the friend and community tabs, no element is read by index. An
                        // empty array yields an empty activity list instead of an exception.
                        if (activityLication.getData() != null) {
                            aList.clear();
                            aList.addAll(Arrays.asList(activityLication.getData()));
                            activityLicationAdapter = new ActivityLicationAdapter(VerifyActivity.this, aList);
                            activity_list.setHeaderDividersEnabled(false);
                            activity_list.setFooterDividersEnabled(false);
                            activity_list.setAdapter(activityLicationAdapter);
                            friend_list.setVisibility(View.GONE);
                            activity_list.setVisibility(View.VISIBLE);
                            community_list.setVisibility(View.GONE);
                        }
                    } else if ("4".equals(activityLication.getResult())) {
                        DialogUtils.DismissProgressDialog();
                        friend_list.setVisibility(View.GONE);
                        activity_list.setVisibility(View.VISIBLE);
                        community_list.setVisibility(View.GONE);

                    } else {
                        DialogUtils.DismissProgressDialog();
                        friend_list.setVisibility(View.GONE);
                        activity_list.setVisibility(View.VISIBLE);
                        community_list.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.DismissProgressDialog();
                }
            }
            if (requestCode == 2) {
                communityMessage = new CommunityMessage();
                try {
                    communityMessage = JsonDataGetApi.getObject(String.valueOf(object),
                            communityMessage);
                    Log.i("msg", "communityMessageResult::::" + communityMessage.getResult());
                    if ("0".equals(communityMessage.getResult())) {
                        DialogUtils.DismissProgressDialog();
                        if (communityMessage.getData() != null) {
                            // An empty data array makes this read throw, so cList keeps its
                            // previous rows. A null data array skips the block and leaves the
                            // visible list unchanged.
                            communityUserId = communityMessage.getData()[0].user_id;
                            cList.clear();
                            cList.addAll(Arrays.asList(communityMessage.getData()));
                            community_list.setHeaderDividersEnabled(false);
                            community_list.setFooterDividersEnabled(false);
                            // The community adapter receives only cList and the viewer's id.
                            // Unlike the friend adapter, it gets no per-list ids.
                            communityMessageAdapter = new CommunityMessageAdapter(VerifyActivity.this, cList,
                                    ((MyApplication) getApplicationContext()).getUser_id());
                            community_list.setAdapter(communityMessageAdapter);
                            friend_list.setVisibility(View.GONE);
                            activity_list.setVisibility(View.GONE);
                            community_list.setVisibility(View.VISIBLE);
                        }
                    } else if ("4".equals(communityMessage.getResult())) {
                        DialogUtils.DismissProgressDialog();
                        friend_list.setVisibility(View.GONE);
                        activity_list.setVisibility(View.GONE);
                        community_list.setVisibility(View.VISIBLE);
                    } else {
                        DialogUtils.DismissProgressDialog();
                        friend_list.setVisibility(View.GONE);
                        activity_list.setVisibility(View.GONE);
                        community_list.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.DismissProgressDialog();
                }
            }

        }

        // Neither onPreExecute nor onCancelled does anything. The caller opens the progress dialog
        // before exeRequest, and only onPostExecute closes it.
        @Override
        public void onCancelled(int requestCode) {

        }

    };

    @Override
    public void onClick(View v) {
        // haoyou_tv maps to request code 0 (friends), shequn_tv to 2 (communities) and huodong_tv
        // to 1 (activities). Each tap restyles the headers immediately and sends a new request
        // even if that tab is already selected. The visible list only switches when the response
        // arrives.
        switch (v.getId()) {
            case R.id.haoyou_tv:
                haoyou_tv.setBackgroundResource(R.color.white);
                shequn_tv.setBackgroundResource(R.color.txt_new_contact_deep_green);
                huodong_tv.setBackgroundResource(R.color.txt_new_contact_deep_green);
                haoyou_tv.setTextColor(getResources().getColor(R.color.txt_new_contact_deep_green));
                shequn_tv.setTextColor(Color.WHITE);
                huodong_tv.setTextColor(Color.WHITE);
                // Every tap starts its own progress dialog, which is closed only from
                // onPostExecute.
                DialogUtils.startProgressDialog(VerifyActivity.this);
                exeRequest(0, null, interactive);
                break;
            case R.id.shequn_tv:
                haoyou_tv.setBackgroundResource(R.color.txt_new_contact_deep_green);
                shequn_tv.setBackgroundResource(R.color.white);
                huodong_tv.setBackgroundResource(R.color.txt_new_contact_deep_green);
                shequn_tv.setTextColor(getResources().getColor(R.color.txt_new_contact_deep_green));
                haoyou_tv.setTextColor(Color.WHITE);
                huodong_tv.setTextColor(Color.WHITE);
                DialogUtils.startProgressDialog(VerifyActivity.this);
                // Code 2 reaches the community branch of doInBackground and onPostExecute,
                // matching launch type 33.
                exeRequest(2, null, interactive);
                break;
            case R.id.huodong_tv:
                haoyou_tv.setBackgroundResource(R.color.txt_new_contact_deep_green);
                shequn_tv.setBackgroundResource(R.color.txt_new_contact_deep_green);
                huodong_tv.setBackgroundResource(R.color.white);
                huodong_tv.setTextColor(getResources().getColor(R.color.txt_new_contact_deep_green));
                haoyou_tv.setTextColor(Color.WHITE);
                shequn_tv.setTextColor(Color.WHITE);
                DialogUtils.startProgressDialog(VerifyActivity.this);
                // Code 1 reaches the activity branch, matching launch type 32.
                exeRequest(1, null, interactive);
                break;

            default:
                break;
        }
    }

}
