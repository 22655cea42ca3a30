/*
 * Binds activity messages to list rows and sends an accept request when a row's button is pressed.
 * A type "2" message first asks for confirmation, and any other type is accepted directly. In both
 * cases the item goes to the host BaseActivity's exeRequest together with the shared Interactive.
 * The background step posts the acceptance and returns the item paired with the raw response, and
 * the post step removes that item on result "0" or shows a failure toast otherwise.
 */
package com.mobile.tcsm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.jsonbean.ActivityLication;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动消息（验证信息“活动”页）：type "1" 活动邀请，"2" 参加活动的申请；“接受”按钮同意
 */
public class ActivityLicationAdapter extends AdapterCommonSingleStyle<ActivityLication.ActivityDetail> {

    public ActivityLicationAdapter(Context context, ArrayList<ActivityLication.ActivityDetail> list) {
        // Every row uses the friends-validation item layout.
        super(context, list, R.layout.businessmess_friends_validation_item);
    }

    @Override
    protected void convert(ViewHolder vh, final ActivityLication.ActivityDetail item) {
        // The avatar image and its fallback text view are filled from the image URL and the
        // sender's name.
        vh.setAvatar(R.id.fr_img, R.id.fr_img_txt, item.image_url, item.name);
        ((TextView) vh.getView(R.id.friend_txt)).setText(item.name);
        ((TextView) vh.getView(R.id.friends_txt)).setText(item.message);
        // The listener is set on every bind, so a recycled row always acts on its current item.
        vh.getView(R.id.fr_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 申请需确认，邀请直接接受
                if ("2".equals(item.type)) {
                    new MyAlartDialog(mContext, "验证信息", "是否同意" + item.name + "参加活动？",
                            mContext.getString(R.string.btn_str_cancel), mContext.getString(R.string.btn_str_ok),
                            new MyAlartDialog.DialogBtnClickListener() {
                                @Override
                                public void RightBtnOnClick(View v) {
                                    ((BaseActivity) mContext).exeRequest(1, item, interact);
                                }

                                @Override
                                public void LeftBtnOnClick(View v) {
                                }
                            }).show();
                } else {
                    ((BaseActivity) mContext).exeRequest(1, item, interact);
                }
            }
        });
    }

    private Interactive interact = new Interactive() {
        @Override
        public void onPreExecute(int id) {
        }

        @Override
        public Object doInBackground(Object param, int id) {
            ActivityLication.ActivityDetail item = (ActivityLication.ActivityDetail) param;
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", MyApplication.getInstance().getUser_id());
            params.put("activity_id", item.activity_id);
            params.put("sender_id", item.user_id);
            params.put("type", item.type);
            // The item travels with the response so onPostExecute knows which row to remove.
            return new Object[] { item, RequestDataManager.GetResultByParam("/api/activitymessage/accept", params) };
        }

        @Override
        public void onPostExecute(Object result, int id) {
            Object[] pair = (Object[]) result;
            try {
                // Only result "0" counts as accepted; any other result, or an exception while
                // parsing, falls through to the failure toast.
                if ("0".equals(JsonDataGetApi.getObject(String.valueOf(pair[1]), new OneResult()).getResult())) {
                    // Removal goes through mList, the same list the adapter displays.
                    mList.remove(pair[0]);
                    notifyDataSetChanged();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastUtil.showToastWaring(mContext, "验证失败");
        }

        @Override
        public void onCancelled(int id) {
        }
    };
}
