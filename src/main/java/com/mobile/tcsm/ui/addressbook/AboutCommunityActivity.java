/*
 * Shows one community's details (name, intro, location, manager, a picture pager and a strip of
 * member tiles) and offers actions that depend on the caller's membership. init binds the views,
 * starts the detail request (flag 0), registers a broadcast receiver and lays out the screen from
 * the "membership" extra. The shared Interactive object runs each server call in doInBackground by
 * flag (0 detail, 1 apply to join, 4 quit) and handles the reply in onPostExecute, where flag 0
 * fills the page through setPageData and setSamePartData. The receiver registered in init is
 * unregistered in onDestroy, and a "com.android.action.CommunityManagement" broadcast closes the
 * screen.
 */
package com.mobile.tcsm.ui.addressbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dialog.TextAlartDialog;
import com.mobile.tcsm.jsonbean.AboutCommunity;
import com.mobile.tcsm.jsonbean.Industry;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.businessmess.ChitchatActivity;
import com.mobile.tcsm.ui.businessmess.ImagePagerActivity;
import com.mobile.tcsm.utils.ActivityUtil;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;
import com.mobile.tcsm.view.IndicatorView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AboutCommunityActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_mc, extend, tv_js, tv_address, tv_membercount, tv_manager, img_avatar_txt, tv_hangye_about;
    Button btnExitGroup;
    private Button btn_chat,btn_publish;
    View vLine_Share;
	private View midline;
    private ViewPager viewPager;
    private ImageView img_avatar;
    private IndicatorView indicatorView;
    private ArrayList<Bitmap> allBitmaps;
    private LinearLayout member_user, item_member,layout_bottombar,layout_hangye;
    RelativeLayout rlShare;
    private RelativeLayout show_member;
    /**
     * Element 0 of the detail response. It stays null until a flag-0 reply with result "0"
     * arrives, which is why the manager row click checks it first.
     */
    private AboutCommunity.AboutData aboutData;
    /**
     * Both come from the launching intent. membership is read in init and applied once by
     * showDataOrHide. onClick reads it again to decide what btnExitGroup does.
     */
    protected String community_id,membership;
    /**
     * Taken from the detail response and passed to the chat screen. It is null if chat is opened
     * before the reply arrives.
     */
    private String logo_url;

    @Override
    public void init() {
        setTitleString(getString(R.string.aboutshequn));
        tv_mc = (TextView) findViewById(R.id.tv_mc);
        // The notice divider starts hidden. showDataOrHide shows it again for membership "0", "1"
        // and "2".
        findViewById(R.id.lineNotice).setVisibility(View.GONE);
        extend = (TextView) findViewById(R.id.extend);
        tv_js = (TextView) findViewById(R.id.tv_js);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_membercount = (TextView) findViewById(R.id.tv_membercount);
        tv_manager = (TextView) findViewById(R.id.tv_manager);
        img_avatar = (ImageView) findViewById(R.id.img_avatar);
        img_avatar_txt = (TextView) findViewById(R.id.img_avatar_txt);
        item_member = (LinearLayout) findViewById(R.id.item_member);
        member_user = (LinearLayout) findViewById(R.id.member_user);
        layout_hangye=(LinearLayout) findViewById(R.id.layout_hangye);
        tv_hangye_about=(TextView) findViewById(R.id.tv_hangye_about);
        show_member = (RelativeLayout) findViewById(R.id.RL_show_member);
        rlShare = (RelativeLayout) findViewById(R.id.rlShare);
        rlShare.setOnClickListener(this);
        vLine_Share = findViewById(R.id.vLine_Share);
        btnExitGroup = (Button) findViewById(R.id.btnExitGroup);
        layout_bottombar=(LinearLayout) findViewById(R.id.layout_bottombar);
        btn_chat=(Button) findViewById(R.id.btn_chat);
        btn_chat.setOnClickListener(this);
        midline =findViewById(R.id.line);
        btn_publish=(Button) findViewById(R.id.btn_publish);
        btn_publish.setOnClickListener(this);
        Intent intent = getIntent();
        // 获取社群ID
        community_id = intent.getStringExtra("community_id");
        // This progress dialog is closed on every flag-0 outcome in onPostExecute: the success
        // branch, a non-zero result and a parsing exception.
        DialogUtils.startProgressDialog(this);
		/* 先获取社群的基本信息 */
        exeRequest(0, null, interactive);
        initViewpager();
        findViewById(R.id.layout_manager).setOnClickListener(this);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.android.action.CommunityManagement");
        // This registration is paired with unregisterReceiver in onDestroy.
        this.registerReceiver(mBroadcastReceiver, intentfilter);
        membership=intent.getStringExtra("membership");
        showDataOrHide();
    }

    /**
     * allBitmaps is created empty just above, so the size check always passes here. The pager
     * shows the default drawable as its background until setSamePartData attaches an adapter.
     */
    private void initViewpager() {
        allBitmaps = new ArrayList<Bitmap>();
        indicatorView = (IndicatorView) findViewById(R.id.indicatView);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        if (allBitmaps.size() == 0) {
            viewPager.setBackgroundResource(R.drawable.morentu);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int index) {
                // Keeps the highlighted dot in step with the visible page. The dot count is set in
                // setSamePartData from the number of images.
                indicatorView.setSelectedPosition(index);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }

        });

    }

    @Override
    protected void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        getApplicationContext().startActivity(intent);
    }

    @Override
    protected int getCurrentLayoutID() {
        return R.layout.activity_aboutnonmember;
    }

    protected void setPageData(AboutCommunity.AboutData aboutData) {
        this.setSamePartData(aboutData);
        // The member count is the length of member_images, the same array that builds the member
        // strip.
        tv_membercount.setText(getString(R.string.personnum, aboutData.member_images.length));
        if ("1".equals(aboutData.is_open)) {

        } else {
            // Clearing the text matters: RightTopButtonClick sends a join request only when the
            // text is non-empty. So a community whose is_open is not "1" takes no join requests,
            // even after showDataOrHide set "申请加入".
            setTopRightButtonText("");
        }
    }

    private void showDataOrHide() {
        // Membership "2" shows the whole bottom bar plus the exit button (management). "1" keeps
        // chat but hides publish and its divider, and the exit button quits. "0" hides the bottom
        // bar and offers to apply at the top right. Any other value, null included, leaves the
        // layout as inflated.
        if ("2".equals(membership)) {
            layout_bottombar.setVisibility(View.VISIBLE);
            item_member.setVisibility(View.VISIBLE);
            show_member.setVisibility(View.VISIBLE);
            findViewById(R.id.lineNotice).setVisibility(View.VISIBLE);
            vLine_Share.setVisibility(View.VISIBLE);
            rlShare.setVisibility(View.VISIBLE);
            btnExitGroup.setVisibility(View.VISIBLE);
            // With membership "2" the button keeps the text from the layout, and onClick sends the
            // manager to CommunityManageActivity.
            btnExitGroup.setOnClickListener(this);
        } else {
            if ("1".equals(membership)) {
                item_member.setVisibility(View.VISIBLE);
                show_member.setVisibility(View.VISIBLE);
                findViewById(R.id.lineNotice).setVisibility(View.VISIBLE);
                layout_bottombar.setVisibility(View.VISIBLE);
                // A plain member can chat but not publish. midline is the divider between the two
                // bottom buttons, so it goes too.
                btn_publish.setVisibility(View.GONE);
                midline.setVisibility(View.GONE);
                vLine_Share.setVisibility(View.VISIBLE);
                btnExitGroup.setVisibility(View.VISIBLE);
                btnExitGroup.setText("退出社群");
                btnExitGroup.setOnClickListener(this);
            }else{
                if ("0".equals(membership)) {
                    item_member.setVisibility(View.VISIBLE);
                    show_member.setVisibility(View.VISIBLE);
                    layout_bottombar.setVisibility(View.GONE);
                    btnExitGroup.setVisibility(View.GONE);
                    // RightTopButtonClick tests this text. A later detail reply for a community
                    // that is not open blanks it again.
                    setTopRightButtonText("申请加入");
                    findViewById(R.id.lineNotice).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Copies the reply into the shared header views and builds the pager and member strip. An
     * empty intro leaves tv_js and extend as the layout inflated them.
     */
    private void setSamePartData(AboutCommunity.AboutData aboutData) {
        tv_mc.setText(aboutData.name);
        if (!Tool.isEmpty(aboutData.intro)) {
            tv_js.setText(aboutData.intro);
            // Text longer than six lines is cut to six with an ellipsis, and the extend toggle is
            // shown. onClick treats maxLines == 6 as the collapsed state.
            if (tv_js.getLineCount() > 6) {
                tv_js.setEllipsize(TextUtils.TruncateAt.END);
                tv_js.setMaxLines(6);
                extend.setVisibility(View.VISIBLE);
                extend.setOnClickListener(this);
            } else {
                extend.setVisibility(View.GONE);

            }
        }
        // The place name is looked up in the application's cached city list; see getSupplyName.
        tv_address.setText(getSupplyName(aboutData.city_id, aboutData.district_id));
        tv_manager.setText(aboutData.manager_name);
        // With no manager picture, a text placeholder shows the first character of the manager's
        // name ("张三" → "张"). INVISIBLE, not GONE, keeps the image's slot in the layout.
        if (Tool.isEmpty(aboutData.image_url)) {
            img_avatar.setVisibility(View.INVISIBLE);
            img_avatar_txt.setVisibility(View.VISIBLE);
            if (aboutData.manager_name != null) {
                if (aboutData.manager_name.length() > 1) {
                    img_avatar_txt.setText(aboutData.manager_name.substring(0, 1));
                } else {
                    img_avatar_txt.setText(aboutData.manager_name);
                }
            }
        } else {
            img_avatar.setVisibility(View.VISIBLE);
            img_avatar_txt.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(aboutData.image_url, img_avatar);
        }


        // 设置图片ViewPager
        if (aboutData.images != null && aboutData.images.length > 0) {
            // The dot count equals the image count. The adapter is built from the same reply
            // object, and the pager is reset to page 0. With no images, the default background
            // from initViewpager stays.
            indicatorView.setPointCount(this, aboutData.images.length);
            ViewPagerAdapter adapter = new ViewPagerAdapter(aboutData);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        }
        // Each member gets one tile in member_user: a picture when image_url is non-null,
        // otherwise a first-letter text tile.
        if (aboutData.member_images != null && aboutData.member_images.length > 0) {

            for (int i = 0; i < aboutData.member_images.length; i++) {
                if (aboutData.member_images[i].image_url != null) {
                    addImageView(aboutData.member_images[i].image_url);
                } else {
                    addTextView(aboutData.member_images[i].name);
                }
            }

        }
    }

    /**
     * Builds a 45 dp square member picture tile. The size goes through dip2px, but the right
     * margin of 10 is in raw pixels. A tap opens the member list as "user" with request code 13.
     * onActivityResult does nothing, so that result is not used.
     */
    private void addImageView(String path) {
        ImageView iv = new ImageView(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ActivityUtil.dip2px(this, 45),
                ActivityUtil.dip2px(this, 45));
        params.rightMargin = 10;
        iv.setLayoutParams(params);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(path, iv);
        member_user.addView(iv);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("community_id", community_id);
                intent.putExtra("usertype", "user");
                intent.setClass(AboutCommunityActivity.this, ManageMemberGroupActivity.class);
                startActivityForResult(intent, 13);
            }
        });
    }

    /**
     * This is the text counterpart of addImageView: same 45 dp size, margin and tap target. It
     * shows only the first character of the name, and nothing when the name is null.
     */
    private void addTextView(String name) {
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ActivityUtil.dip2px(this, 45),
                ActivityUtil.dip2px(this, 45));
        params.rightMargin = 10;
        tv.setLayoutParams(params);
        tv.setTextSize(15);
        tv.setTextColor(getResources().getColor(R.color.txt_gray1));
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_iew));
        tv.setGravity(Gravity.CENTER);

        if (name != null) {
            if (name.length() > 1) {
                tv.setText(name.substring(0, 1));
            } else {
                tv.setText(name);
            }
        }

        member_user.addView(tv);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("community_id", community_id);
                intent.putExtra("usertype", "user");
                intent.setClass(AboutCommunityActivity.this, ManageMemberGroupActivity.class);
                startActivityForResult(intent, 13);
            }
        });
    }

    /**
     * Scans the cached city list once, matching both the city id and the district id against the
     * same list. A match appends " " plus the district title to the city title (city "杭州",
     * district "西湖区" → "杭州 西湖区"). The result is null when the list or city id is empty or nothing
     * matches. Any Throwable is caught, and whatever was built so far is returned.
     */
    private String getSupplyName(String City_id, String district_id) {
        ArrayList<Industry> allData = null;
        String supplyName = null;
        try {
            allData = MyApplication.getInstance().getAllcity();
            if (!Tool.isEmpty(allData) && !Tool.isEmpty(City_id)) {
                for (int i = 0; i < allData.size(); i++) {
                    // Equal ids are not deduplicated, so the last matching entry wins.
                    if (allData.get(i).getId().equals(City_id)) {
                        supplyName = allData.get(i).getTitle();
                    }
                    if (!Tool.isEmpty(district_id)) {
                        if (allData.get(i).getId().equals(district_id)) {
                            supplyName = supplyName + " " + allData.get(i).getTitle();
                        }
                    }

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return supplyName;
    }

    @Override
    protected void LeftTopButtonClick() {
        // The top-left button just closes the screen; nothing is sent back.
        finish();
    }

    @Override
    protected void RightTopButtonClick() {
        // "申请加入" (membership "0"; setPageData clears it for a community that is not open)
        if (getTopRightButton().getText().length() > 0) {
            // Sends the join request with community_id as arg0. doInBackground converts it with
            // String.valueOf.
            exeRequest(1, community_id, interactive);
        }
    }

    @Override
    protected void onBackKeyDown() {
        // The back key behaves like the top-left button.
        finish();
    }

    @Override
    protected void VoiceButtonClick() {

    }

    /**
     * A single callback object handles every request from this screen. doInBackground returns the
     * raw response string for flags 0, 1 and 4, and null for any other flag. Each request takes
     * the current user id from MyApplication.
     */
    Interactive interactive = new Interactive() {

        public Object doInBackground(Object arg0, int flag) {
            String result = null;
            if (flag == 0) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", MyApplication.getInstance().getUser_id());
                params.put("community_id", community_id);
                result = RequestDataManager.GetResultByParam("/api/community/getdetail", params);
                Log.i("msg", "communityResult::::::" + result);
            }

            /* 申请加入 */
            if (flag == 1) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sender_id", MyApplication.getInstance().getUser_id());
                // The community id comes in as the argument, not the field, though
                // RightTopButtonClick passes the same value.
                params.put("community_id", String.valueOf(arg0));
                result = RequestDataManager.GetResultByParam("/api/communityapplication/add",
                        params);
            }


            if (flag == 4) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", MyApplication.getInstance().getUser_id());
                params.put("community_id", community_id);
                result = RequestDataManager.GetResultByParam("/api/communitymember/quit", params);
            }


            return result;

        }

        public void onPreExecute(int flag) {


        }


        // Each flag parses the raw string into its own bean; result "0" is the success code
        // checked throughout. onPostExecute runs in a separate step from doInBackground, so it can
        // update views directly.
        public void onPostExecute(Object arg0, int flag) {
            if (flag == 0) {
                AboutCommunity res = new AboutCommunity();
                try {
                    Log.i("msg", "公司" + arg0.toString());
                    res = JsonDataGetApi.getObject(String.valueOf(arg0), res);
                    if ("0".equals(res.getResult())) {
                        DialogUtils.DismissProgressDialog();
                        logo_url=res.getData()[0].logo_url;
                        System.out.println("*"+logo_url);
                        if (Tool.isEmpty(res.getData()) || Tool.isEmpty(res.getData()[0])) {
                            return;
                        }
                        if (allBitmaps != null)
                            allBitmaps.clear();
                        aboutData = res.getData()[0];
                        // Only type "23" communities show an industry row, and only when
                        // industry_id is non-empty; the label comes from getSupplyName_new. Any
                        // other type hides the row. Type 23 with no industry id leaves it as
                        // inflated.
                        if("23".equals(res.getData()[0].type_id)){
							/*
							 * 行业
							 */
                            if(!Tool.isEmpty(res.getData()[0].industry_id)){
                                layout_hangye.setVisibility(View.VISIBLE);
                                tv_hangye_about.setText(getSupplyName_new(res.getData()[0].industry_id));
                            }
                        }else{
                            layout_hangye.setVisibility(View.GONE);
                        }
                        // The activity's aboutData is assigned just above, before setPageData
                        // builds the pager adapter. That ordering lets the adapter read the field.
                        setPageData(res.getData()[0]);

                    } else {
                        DialogUtils.DismissProgressDialog();
                        // A non-success reply closes the screen instead of showing an empty page.
                        finish();
                    }
                } catch (Exception e) {
                    DialogUtils.DismissProgressDialog();
                    e.printStackTrace();
                }
            }

            if (flag == 1) {
                OneResult res = new OneResult();
                try {
                    res = JsonDataGetApi.getObject(String.valueOf(arg0), res);
                    if ("0".equals(res.getResult())) {
                        DialogUtils.DismissProgressDialog();
                        new TextAlartDialog(AboutCommunityActivity.this, getString(R.string.sendmessageok), 3000).show();
                    }else if ("21".equals(res.getResult())) {
                        ToastUtil.showToastWaring(AboutCommunityActivity.this, getString(R.string.sendfile1));
                    } else {
                        ToastUtil.showToastWaring(AboutCommunityActivity.this, getString(R.string.sendfile));
                    }


                } catch (Exception e) {
                    ToastUtil.showToastWaring(AboutCommunityActivity.this, getString(R.string.sendfile));
                    e.printStackTrace();
                }
            }

            if (flag == 4) {
                OneResult res = new OneResult();
                try {
                    res = JsonDataGetApi.getObject(String.valueOf(arg0), res);
                    if ("0".equals(res.getResult())) {
                        // After a successful quit, a broadcast with action "ChitchatActivity" and
                        // flag 3 goes out before this screen closes.
                        Intent in = new Intent();
                        in.setAction("ChitchatActivity");
                        in.putExtra("flag",  3);
                        sendBroadcast(in);
                        finish();
                    } else {
                        ToastUtil.showToastWaring(AboutCommunityActivity.this,
                                "操作失败，请重新操作");
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToastWaring(AboutCommunityActivity.this,
                            "操作失败，请重新操作");
                }
            }
        }

        public void onCancelled(int flag) {

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


    }

    /**
     * Supplies one ImageView per community image. getCount reads data while instantiateItem reads
     * the activity's aboutData. Both hold the same reply element, because onPostExecute sets the
     * field before building the adapter.
     */
    class ViewPagerAdapter extends PagerAdapter {
        public AboutCommunity.AboutData data;

        public ViewPagerAdapter(AboutCommunity.AboutData aboutData) {
            data = aboutData;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = new ImageView(AboutCommunityActivity.this);
            ImageLoader.getInstance().displayImage(aboutData.images[position].image_url, view);
            container.addView(view);
            // The pager shows image_url, but the full-screen viewer gets the original_image_url of
            // every image, together with the tapped position.
            final String imageUrls[] = new String[aboutData.images.length];
            for (int i = 0; i < aboutData.images.length; i++) {
                imageUrls[i] = aboutData.images[i].original_image_url;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageBrower(position, imageUrls);
                }
            });

            return view;
        }

        @Override
        public int getCount() {
            return data.images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // The page is removed from the container because instantiateItem added it there.
            container.removeView(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.extend:
                // Toggles the intro between collapsed (6 lines, ellipsis, "展开") and expanded (up
                // to 30 lines, "收起"). The current maxLines value is the only record of which state
                // is showing.
                if (tv_js.getMaxLines() == 6) {
                    tv_js.setEllipsize(null);
                    tv_js.setMaxLines(30);
                    extend.setText("收起");

                } else {
                    tv_js.setEllipsize(TextUtils.TruncateAt.END);
                    tv_js.setMaxLines(6);
                    extend.setText("展开");
                }
                break;
            case R.id.layout_manager:
                if (aboutData == null) {
                    break;
                }
                Intent i = new Intent(this, ProsonInfoActivity.class);
                // Opens the manager's profile, passing manager_id as friend_id.
                i.putExtra("friend_id", aboutData.manager_id);
                startActivity(i);
                break;
            case R.id.rlShare:
                // A share tap does nothing here.
                break;
            // A member (membership "1") quits with flag 4; the manager opens CommunityManageActivity.
            case R.id.btnExitGroup:
                if ("1".equals(membership)) {
                    exeRequest(4, null, interactive);
                    break;
                }
                // Reached for membership "2", and for any other value whose layout leaves the
                // button visible. The user opens CommunityManageActivity as "manager".
                Intent intent_manage = new Intent();
                intent_manage.putExtra("community_id", community_id);
                intent_manage.putExtra("usertype", "manager");
                intent_manage.setClass(AboutCommunityActivity.this, CommunityManageActivity.class);
                startActivity(intent_manage);
                break;
            case R.id.btn_chat: //聊天
                Intent chatIntent = new Intent();
                chatIntent.putExtra("community_id", community_id);//社群的ID
                // The name and community_name extras both take the title on screen, which is the
                // layout text until the detail reply fills it.
                chatIntent.putExtra("name", tv_mc.getText().toString());
                chatIntent.putExtra("message_type", ChitchatActivity.CHATTYPE_GROUP);//聊天类型
                chatIntent.putExtra("community_name", tv_mc.getText().toString());
                chatIntent.putExtra("logo_url", logo_url);
                System.out.println("*"+tv_mc.getText().toString());
                System.out.println("*"+logo_url);
                chatIntent.setClass(AboutCommunityActivity.this, ChitchatActivity.class);
                startActivity(chatIntent);
                break;
            case R.id.btn_publish:
                Intent intent = new Intent();
                intent.putExtra("community_id", community_id);
                intent.setClass(AboutCommunityActivity.this, PublishActivity.class);
                startActivity(intent);
                break;
            default:
                System.out.println("ddddddd");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        /*关闭广播*/
        this.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action, so the check repeats what registration already
            // guarantees.
            if(intent.getAction().equals("com.android.action.CommunityManagement")){
                AboutCommunityActivity.this.finish();
            }
        }
    };

    /**
     * Works like getSupplyName but looks up one industry id in the cached level list. The last
     * matching entry wins, and the result is null when the list or id is empty or nothing matches.
     * Any Throwable is caught.
     */
    private String getSupplyName_new(String Industry_id) {
        ArrayList<Industry> allData = null;
        String supplyName = null;
        try {
            allData = MyApplication.getInstance().getAlllevel();
            if (!Tool.isEmpty(allData) && !Tool.isEmpty(Industry_id)) {
                for (int i = 0; i < allData.size(); i++) {
                    if (allData.get(i).getId().equals(Industry_id)) {
                        supplyName = allData.get(i).getTitle();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return supplyName;
    }

}
