/*
 * Runs a form for creating or editing one product: name (at most 12 characters), price,
 * description, industry, area and up to 8 pictures, then saves it to the server. Each edit is
 * mirrored into MyApplication's bundle and image fields, and updateImgData reads them back when
 * isSaveState is set, so the form survives being rebuilt while the camera is open. Pictures are
 * kept in three parallel structures: allimg drives the grid, imgfile queues local files not yet
 * uploaded, and image_id lists the server ids to send. Publishing runs action 1 (upload), whose
 * success chains action 0 (save); with nothing queued, action 0 runs alone, and action 2 loads an
 * existing product.
 */
package com.mobile.tcsm.ui.my;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvania.samecitybusiness.organization.R;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.MyLinearLayout;
import com.mobile.tcsm.adapter.ShowImageGridviewWithDelAdapter;
import com.mobile.tcsm.common.CommonUserDetail;
import com.mobile.tcsm.common.Constants;
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.jsonbean.Industry;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.jsonbean.Pictures;
import com.mobile.tcsm.jsonbean.ProductDetail;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.find.IndustryListActivity;
import com.mobile.tcsm.ui.publish.ProductDescriptionActivity;
import com.mobile.tcsm.utils.ActivityUtil;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.ImgUtil;
import com.mobile.tcsm.utils.JsonParser;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;
import com.mobile.tcsm.view.MyGridView;
import com.mobile.tcsm.view.PopupOperation;
import com.elrario.chat.activity.SelectPictureActivity;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的产品
 *
 */
public class MyProductActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Publish button; its click checks the name and description, then uploads any queued pictures
     * and saves.
     */
    private Button emptyButton;
    private EditText productname;
    private TextView productindustrytwo;
    private TextView productdepict, productmode, product_district_txt;
    private LinearLayout layout_product_name;
    private EditText productprice;
    /**
     * Shows the picture count as "n/8"; it is static, so it refers to the view bound by the most
     * recent init.
     */
    public static TextView bitmapNum;
    /**
     * Area chosen on another screen; onResume copies the ids into city_id and district_id and
     * shows "city district" whenever productCity is not empty.
     */
    public static String productCity = null, productDistrict = null;
    public static String productCityId = null, productDistrictId = null;
    public static int currntTime = 90;
    /**
     * Per-level industry ids, set in onRestart from the deepest chosen level; the save request
     * reads the static id1 to id4.
     */
    private String product_industrytwo_ID = "";
    private String product_industryone_ID = "";
    private String product_industrythree_ID;
    private String product_industryfour_ID;
    private boolean hasSDCard;
    private boolean nameForcus, priceForcus;// 点击产品名称、价格
    private PopupOperation popupOperation;
    /**
     * Images shown in the grid, in grid order. An entry with an empty image_id is a local picture
     * whose image_url is its file path; the others come from the server.
     */
    public ProductDetail.DataActivity.images[] allimg;
    private MyGridView gv = null;
    /**
     * Server ids of the images to keep, joined with commas into image_ids on save; local pictures
     * get an entry only once they are uploaded.
     */
    private ArrayList<String> image_id = new ArrayList<>();
    private int UploadSuccessImg = 0;
    /**
     * Matched to allimg entries by path: SavaBitMap and deleteFile remove the file whose path
     * equals an entry's image_url, and the upload result assigns ids by position in this list.
     */
    public ArrayList<File> imgfile = new ArrayList<File>(); // 要上传的文件
    /**
     * Gates action 1 in doInBackground.
     */
    private Boolean isupload = true;
    /**
     * Reset to 0 after the first picture is placed, so of several picked pictures only the first
     * replaces and the rest are appended.
     */
    private int isreplace = 0; // 0:false 新增 1:true 替换
    /**
     * Index in allimg of the image being replaced; read by SavaBitMap, newShowImgs and deleteImgId
     * while isreplace is 1.
     */
    private int updateImgPosition = -1;// 替换图片的位置
    private MyLinearLayout my_linear_layout;
    /**
     * Request codes dispatched in onActivityResult, next to code 2 from the industry-application
     * list.
     */
    public static final int REQUEST_CODE_IMAGE_LOCAL = 11;// 从相册获取
    public static final int REQUEST_CODE_IMAGE_CAMERA = 12;// 从照相机获取
    public static final int REQUEST_CODE_GETMSG = 13;// 产品描述
    /**
     * Index of the image being deleted; deleteImgId reads the adapter entry at this index when no
     * replace is in progress.
     */
    public int deleteImgPosition = -1;
    String strlocation = "";
    private boolean isGps = false;
    /**
     * Path of the camera photo; it is also stored in MyApplication before the camera opens, so a
     * rebuilt instance can still find the file.
     */
    private String imgDir = null;

    /**
     * Chosen industry per level, 1 to 4. They are cleared when the industry field is clicked, read
     * by onRestart to show the deepest level, and sent as industry_level1 to industry_level4 on
     * save. Being static, they outlive a single instance.
     */
    public static String id1 = null;

    public static String id2 = null;

    public static String id3 = null;

    public static String id4 = null;

    public static String name1 = null;

    public static String name2 = null;

    public static String name3 = null;

    public static String name4 = null;

    /**
     * Fallback bundle, created in init and installed as MyApplication's bundle by any writer that
     * finds that bundle null.
     */
    public static Bundle bundle = null;
    /**
     * City and district come from the product detail, the restore bundle or onResume; latitude and
     * longitude only from the restore bundle.
     */
    private String longitude;
    private String latitude;
    private String productId;
    private String city_id;
    private String district_id;


    @Override
    public void init() {
        // Binds views and listeners, picks the product to edit, then restores saved state through
        // updateImgData, which runs last so restored values overwrite what was set above.
        my_linear_layout = (MyLinearLayout) findViewById(R.id.my_linear_layout);
        bundle = new Bundle();
        // Checked once here; both popup sources refuse to open without an SD card.
        hasSDCard = ActivityUtil.Has_SDcard();
        setTitleString("产品");
        emptyButton = (Button) findViewById(R.id.empty_btn);
        productname = (EditText) findViewById(R.id.produc_tname);
        // Stores every change to the name in the bundle and caps the name at num (12) characters.
        productname.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            private int num = 12;
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The bundle is created lazily here and in the other writers, because leaving the
                // screen sets MyApplication's bundle to null.
                if(MyApplication.getInstance().bundle == null)
                    MyApplication.getInstance().bundle = bundle;
                // temp is the text seen by onTextChanged, so this stores the name before any
                // truncation; the setText below reruns the watcher with the shortened name.
                MyApplication.getInstance().bundle.putString("product_name",temp.toString());

                selectionStart = productname.getSelectionStart();
                selectionEnd = productname.getSelectionEnd();
                // Over the limit, the character before the cursor is removed. Example: typing a
                // 13th character at the end gives a selection of 13, so delete(12, 13) drops it
                // and the name stays at 12 characters.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    productname.setText(s);
                    productname.setSelection(tempSelection);
                }
            }
        });
        productindustrytwo = (TextView) findViewById(R.id.product_industrytwo_txt);
        productdepict = (TextView) findViewById(R.id.product_depict);
        productmode = (TextView) findViewById(R.id.product_mode_txt);
        product_district_txt = (TextView) findViewById(R.id.product_district_txt);
        productprice = (EditText) findViewById(R.id.product_price_txt);
        productprice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a non-empty price is stored, so clearing the field keeps the previous value
                // in the bundle.
                if (!Tool.isEmpty(s)) {
                    if(MyApplication.getInstance().bundle == null)
                        MyApplication.getInstance().bundle = bundle;
                    MyApplication.getInstance().bundle.putString("product_price",s.toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        bitmapNum = (TextView) findViewById(R.id.my_product_txt);
        gv = (MyGridView) findViewById(R.id.gridview);

        // Product to edit: the product_id extra, else the first product in the cached user detail;
        // with neither, productId stays null and the form starts empty.
        productId = getIntent().getStringExtra("product_id");

        if (productId == null && CommonUserDetail.userdetail != null && CommonUserDetail.userdetail.getData() != null && CommonUserDetail.userdetail.getData().length > 0)
            productId = CommonUserDetail.userdetail.getData()[0].product_id;

        // The detail is fetched only while isFirstLoad is false; action 2 sets it once a product
        // with images is loaded, so a rebuilt screen keeps its restored edits instead of
        // reloading.
        if (productId != null && !MyApplication.getInstance().isFirstLoad) {
            DialogUtils.startProgressDialog(MyProductActivity.this);
            exeRequest(2,null,interactive);
        }

        productdepict.setOnClickListener(this);
        gv.setOnItemClickListener(this);
        productindustrytwo.setOnClickListener(this);
        productmode.setOnClickListener(this);
        product_district_txt.setOnClickListener(this);
        emptyButton.setOnClickListener(this);
        setAdapter();
        // Reused by showTip so that a new tip replaces the one on screen; showTip therefore needs
        // init to have run.
        mToast = Toast.makeText(MyProductActivity.this, "", Toast.LENGTH_SHORT);
        initPopupOperation();
        productname.requestFocus();
        updateImgData();
    }

    /**
     * Rebuilds the form from MyApplication, only when isSaveState is set. Text fields and industry
     * statics come from the bundle, image state from MyApplication's fields, and a pending camera
     * photo at imgDir is compressed and added or replaced. The image state is then written back
     * and isUpdate and isSaveState are cleared, so a second call does nothing.
     */
    private void updateImgData() {
        if (MyApplication.getInstance().isSaveState) {
            if (MyApplication.getInstance().bundle != null) {
                latitude = MyApplication.getInstance().bundle.getString("latitude");
                longitude = MyApplication.getInstance().bundle.getString("longitude");
                city_id = MyApplication.getInstance().bundle.getString("mycity_id");
                district_id = MyApplication.getInstance().bundle.getString("mydistrict_id");
                product_district_txt.setText(MyApplication.getInstance().bundle.getString("product_area"));
                productprice.setText(MyApplication.getInstance().bundle.getString("product_price"));
                productdepict.setText(MyApplication.getInstance().bundle.getString("product_des"));
                productname.setText(MyApplication.getInstance().bundle.getString("product_name"));

                id1 = MyApplication.getInstance().bundle.getString("id1");
                id2 = MyApplication.getInstance().bundle.getString("id2");
                id3 = MyApplication.getInstance().bundle.getString("id3");
                id4 = MyApplication.getInstance().bundle.getString("id4");

                name1 = MyApplication.getInstance().bundle.getString("name1");
                name2 = MyApplication.getInstance().bundle.getString("name2");
                name3 = MyApplication.getInstance().bundle.getString("name3");
                name4 = MyApplication.getInstance().bundle.getString("name4");

            }

            imgDir = MyApplication.getInstance().imgDir;
            allimg = MyApplication.getInstance().allimg;
            updateImgPosition = MyApplication.getInstance().updatePosition;

            // isUpdate carries the replace choice made in onItemClick across the recreation.
            if (MyApplication.getInstance().isUpdate == true) {
                isreplace = 1;
            } else {
                isreplace = 0;
            }

            // This is the same list object as MyApplication's, so later additions and removals
            // show there too; it may be null, which deleteImgId and the save request check for.
            image_id = MyApplication.getInstance().image_ids;

            imgfile = MyApplication.getInstance().imgFiles;

            if (imgfile == null) {

                imgfile = new ArrayList<File>();
            }

            // SavaBitMap runs before newShowImgs, and allimg is assigned only afterwards, because
            // both read the old entry at updateImgPosition: one to drop its queued file, the other
            // to drop its server id.
            if (!Tool.isEmpty(imgDir)) {
                String compressedPath = ImgUtil.compressImage(ImgUtil.GetBitmapfromSD(imgDir), new File(imgDir));
                if (compressedPath != null) {
                    ProductDetail.DataActivity. images d = SavaBitMap(compressedPath);
                    allimg = newShowImgs(d, isreplace);
                    isreplace = 0;

                    bitmapNum.setText(allimg.length + "/8");
                    setAdapter();
                }
            }

            // Written back so MyApplication and this instance share the rebuilt array and file
            // queue.
            MyApplication.getInstance().allimg = allimg;
            MyApplication.getInstance().imgFiles = imgfile;
            MyApplication.getInstance().isUpdate = false;
            MyApplication.getInstance().isSaveState = false;
        }
    }

    // 初始化弹出菜单
    private void initPopupOperation() {
        // Popup offering gallery and camera; each handler closes it first.
        popupOperation = new PopupOperation(MyProductActivity.this, 1);
        popupOperation.OpenXiangCeBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupOperation.dismissPopupWindow();
                if (hasSDCard) {
                    try {
                        Intent intent = new Intent(MyProductActivity.this, SelectPictureActivity.class);
                        // The pick limit keeps the total at 8: 8 minus the current count when
                        // adding, one more when replacing, since the replaced slot frees up.
                        // Example: with 5 images, replacing allows 9 - 5 = 4 picks.
                        if (allimg != null && allimg.length > 0) {
                            if (isreplace == 1) {
                                intent.putExtra("intent_max_num", 9 - allimg.length);
                            } else {
                                intent.putExtra("intent_max_num", 8 - allimg.length);
                            }
                        } else {
                            intent.putExtra("intent_max_num", 8);
                        }
                        MyProductActivity.this.startActivityForResult(intent, REQUEST_CODE_IMAGE_LOCAL);
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.showToastWaring(MyProductActivity.this, getString(R.string.openXCError));
                    }
                } else
                    ToastUtil.showToastWaring(MyProductActivity.this, getString(R.string.no_sdcard));
            }
        });
        // 拍照
        popupOperation.OpenCameraBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupOperation.dismissPopupWindow();
                if (hasSDCard) {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The file name is the current time in milliseconds. imgDir is stored in
                        // MyApplication before launch because this instance may be recreated
                        // before the result arrives.
                        String imgName = System.currentTimeMillis() + ".jpg";
                        imgDir = ActivityUtil.getSdPath() + Constants.imgPathDirName + imgName;
                        MyApplication.getInstance().imgDir = imgDir;
                        // The camera writes the full image to this file, not into the result
                        // intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ActivityUtil
                                .getSdPath()
                                + Constants.imgPathDirName,
                                imgName)));
                        MyProductActivity.this.startActivityForResult(intent, REQUEST_CODE_IMAGE_CAMERA);
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.showToastWaring(MyProductActivity.this, getString(R.string.openCameraError));
                    }
                } else
                    ToastUtil.showToastWaring(MyProductActivity.this, getString(R.string.no_sdcard));
            }
        });
    }

    @Override
    protected int getCurrentLayoutID() {
        return R.layout.activity_myproduct;
    }

    @Override
    protected void VoiceButtonClick() {

    }

    @Override
    protected void LeftTopButtonClick() {
        // Asks before discarding; confirming clears MyApplication's image data and bundle so the
        // next visit starts empty, then closes the screen.
        new MyAlartDialog(MyProductActivity.this,"放弃编辑", "确定放弃编辑这条产品信息吗？", getString(R.string.btn_str_cancel), getString(R.string.btn_str_ok),new MyAlartDialog.DialogBtnClickListener() {
            @Override
            public void RightBtnOnClick(View v) {
                MyApplication.getInstance().initImgData();
                MyApplication.getInstance().bundle = null;
                finish();
            }

            @Override
            public void LeftBtnOnClick(View v) {
            }
        }).show();
    }

    @Override
    protected void onBackKeyDown() {
        // Back discards the same state as the confirmed dialog, without asking.
        MyApplication.getInstance().initImgData();
        MyApplication.getInstance().bundle = null;
        finish();
    }

    @Override
    protected void RightTopButtonClick() {

    }

    public void BtnRegisterFinishClick(View v) {
        // Closes the picture popup.
        popupOperation.dismissPopupWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 from the industry picker has no case and falls to default; onRestart
        // shows the industry from the static fields instead.
        switch (requestCode) {
            case 2:// 行业应用
                // Industry-application name from the list screen; only the presence of data is
                // checked, not resultCode. The text is restyled to 15sp in textclo2, as for every
                // filled field.
                if (data != null) {
                    productmode.setText(data.getStringExtra("name"));
                    productmode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    productmode.setTextColor(getResources().getColor(R.color.textclo2));
                }
                break;
            case REQUEST_CODE_IMAGE_LOCAL:
                if (resultCode == RESULT_OK && data != null) {

                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        ArrayList<String> picstring = extras.getStringArrayList("intent_selected_picture");
                        if (picstring != null) {
                            // Each picked picture is compressed and placed in order. Only the
                            // first can replace, since isreplace is reset after it. Example:
                            // replacing position 2 of 4 images and picking 3 pictures sets slot 2
                            // and appends two, giving 6.
                            for (int i = 0; i < picstring.size(); i++) {
                                String compress_path = ImgUtil.compressImage(ImgUtil.GetBitmapfromSD(picstring.get(i)), new File(picstring.get(i)));

                                // A picture that cannot be decoded or written is skipped.
                                if (compress_path != null) {
                                    ProductDetail.DataActivity. images d = SavaBitMap(compress_path);
                                    allimg = newShowImgs(d, isreplace);
                                    isreplace = 0;
                                    bitmapNum.setText(allimg.length + "/8");
                                    setAdapter();
                                    MyApplication.getInstance().isUpdate = false;
                                    // The shared copies are updated after each picture, so a
                                    // recreated screen sees everything placed so far.
                                    MyApplication.getInstance().allimg = allimg;
                                    MyApplication.getInstance().imgFiles = imgfile;
                                    MyApplication.getInstance().isUpdate = false;
                                }
                            }
                        }
                    }
                }
                break;
            case REQUEST_CODE_IMAGE_CAMERA:
                Log.i("msg", "imgDir-------------" + imgDir);
                // A null imgDir means this instance was recreated while the camera was open, after
                // init. The flag lets updateImgData restore the form and add the photo from the path
                // stored in MyApplication now.
                if (imgDir == null) {
                    MyApplication.getInstance().isSaveState = true;
                    updateImgData();
                    return;
                }
                // On success the photo is placed like a gallery pick; if compression returns null
                // the photo is skipped, but the shared state is still written.
                if (resultCode == RESULT_OK) {
                    MyApplication.getInstance().isSaveState = false;
                    String imgPath = ImgUtil.compressImage(ImgUtil.GetBitmapfromSD(imgDir),
                            new File(imgDir));
                    if (imgPath != null) {
                        ProductDetail.DataActivity. images d = SavaBitMap(imgPath);
                        allimg = newShowImgs(d, isreplace);
                        isreplace = 0;
                        bitmapNum.setText(allimg.length + "/8");
                        setAdapter();
                    }
                    MyApplication.getInstance().imgFiles = imgfile;
                    MyApplication.getInstance().isUpdate = false;
                    MyApplication.getInstance().allimg = allimg;
                }
                break;
            case REQUEST_CODE_GETMSG://产品描述
                // An empty or blank description is ignored, and the field keeps its text.
                if(resultCode==RESULT_OK&&data!=null&&!Tool.isEmpty(data.getStringExtra("msg").trim())){
                    productdepict.setText(data.getStringExtra("msg").trim());
                    if(MyApplication.getInstance().bundle == null)
                        MyApplication.getInstance().bundle = bundle;
                    MyApplication.getInstance().bundle.putString("product_des",data.getStringExtra("msg").trim());
                }
                break;
            default:
                break;
        }
    }

    // 根据指定行业ID获取行业名称
    private String getSupplyName(String Industry_id) {
        // Linear search of the cached industry list; with duplicate ids the last match wins.
        // Returns null for an empty list, an empty id, no match, or any error thrown while
        // reading.
        String supplyName = null;
        try {
            ArrayList<Industry> allData = MyApplication.getInstance().getNewalllevel();
            if (Tool.isEmpty(allData) || Tool.isEmpty(Industry_id))
                return supplyName;

            for (int i = 0; i < allData.size(); i++) {
                if (allData.get(i).getId().equals(Industry_id)) {
                    supplyName = (allData.get(i).getTitle());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return supplyName;
    }

    // 根据指定城市ID获取城市名称
    private String getCityName(String city_id) {
        // Same lookup over the cached city list; it is used for both city and district ids.
        String myCityName = null;
        try {
            ArrayList<Industry> allData = MyApplication.getInstance().getAllcity();
            if (Tool.isEmpty(allData) || Tool.isEmpty(city_id))
                return myCityName;

            for (int i = 0; i < allData.size(); i++) {
                if (allData.get(i).getId().equals(city_id)) {
                    myCityName = (allData.get(i).getTitle());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return myCityName;
    }

    /**
     * Queues the file at path for upload and returns a local image entry with an empty id and the
     * path as url. When replacing a picture that was never uploaded, its queued file is removed
     * first, so only the new one is sent; replacing an uploaded picture leaves imgfile alone, and
     * newShowImgs drops its id. While isreplace is 1, allimg[updateImgPosition] must exist.
     */
    private  ProductDetail.DataActivity.images SavaBitMap(String path) {

        File file = new File(path);

        if (isreplace == 1 && Tool.isEmpty(allimg[updateImgPosition].image_id))// 替换的是尚未上传的图片
        {
            for (int i = 0; i < imgfile.size(); i++) {
                if (imgfile.get(i).getPath().equals(allimg[updateImgPosition].image_url)) {
                    imgfile.remove(i);
                    break;
                }
            }
        }
        imgfile.add(file);
        // images is an inner class of DataActivity, which is inner to ProductDetail, so both outer
        // instances are built first.
        ProductDetail.DataActivity. images img_temp =(new ProductDetail()).new DataActivity().new images();
        img_temp.image_id = "";
        img_temp.image_url = path;
        return img_temp;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.product_industrytwo_txt: // 二级行业
                // All four levels are cleared before the picker opens, so a new choice never mixes
                // with the old one.
                id1 = "";
                id2 = "";
                id3 = "";
                id4 = "";

                name1 = "";
                name2 = "";
                name3 = "";
                name4 = "";

                // Opens the picker at the top level ("0") with type 3.
                goToSelectIndustryPage("0", 3, 1);
                break;
            case R.id.product_depict: // 产品描述
                // The current text goes along as msg for editing, and the edited text returns
                // under REQUEST_CODE_GETMSG.
                Intent intent = new Intent(this, ProductDescriptionActivity.class);
                intent.putExtra("flag", 0);
                intent.putExtra("msg", productdepict.getText().toString());
                startActivityForResult(intent, REQUEST_CODE_GETMSG);
                hideBottom(recognizerListener);
                break;
            case R.id.product_mode_txt: // 行业应用
                Intent intent5 = new Intent(this, IndustryListActivity.class);
                intent5.putExtra("father_id", "0");
                intent5.putExtra("type", 5);
                startActivityForResult(intent5, 2);
                break;
            case R.id.empty_btn: // 发布
                // Only name and description are required; price, industry, area and pictures may
                // be left empty.
                if (productname.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请填写产品名称!", Toast.LENGTH_SHORT).show();
                } else if (productdepict.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入产品描述!", Toast.LENGTH_SHORT).show();
                } else {
                    // With queued files the upload runs first, and its success triggers the save;
                    // otherwise the save runs directly.
                    if (imgfile != null && imgfile.size() > 0) {
                        DialogUtils.startProgressDialog(MyProductActivity.this);
                        isupload = true;
                        exeRequest(1,null,interactive);
                    } else {
                        exeRequest(0,null,interactive);
                    }
                    // Posted as soon as the requests start, before any result arrives.
                    EventBus.getDefault().postSticky(MyFrament.EVENTBUS_SHOW_SHARE);
                }
                break;
        }
    }

    private void goToSelectIndustryPage(String father_id, int type, int requestCode) {
        // Opens the industry list with the given parent and type, marked xq and starting at index
        // "0"; the result comes back under request code 1.
        Intent intent = new Intent();
        intent.putExtra("father_id", father_id);
        intent.putExtra("type", type);
        intent.putExtra("xq", true);
        intent.putExtra("index", "0");
        intent.setClass(this, IndustryListActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Shows the deepest chosen level when the screen returns. Example: id1 "5", id2 "12", id3
        // and id4 empty shows name2 and stores "12" in product_industrytwo_ID.
        if (!Tool.isEmpty(id4)) {// 四级
            product_industryfour_ID = id4;
            productindustrytwo.setText(name4);
            productindustrytwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            productindustrytwo.setTextColor(getResources().getColor(R.color.textclo2));
        } else if (!Tool.isEmpty(id3)) {// 三级
            product_industrythree_ID = id3;
            productindustrytwo.setText(name3);
            productindustrytwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            productindustrytwo.setTextColor(getResources().getColor(R.color.textclo2));
        } else if (!Tool.isEmpty(id2)) {// 二级
            product_industrytwo_ID = id2;
            productindustrytwo.setText(name2);
            productindustrytwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            productindustrytwo.setTextColor(getResources().getColor(R.color.textclo2));
        } else if (!Tool.isEmpty(id1)) {// 一级
            product_industryone_ID = id1;
            productindustrytwo.setText(name1);
            productindustrytwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            productindustrytwo.setTextColor(getResources().getColor(R.color.textclo2));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideBottom(recognizerListener);
        // Applies an area chosen elsewhere each time the screen returns; with productCity empty,
        // the current area text and ids stay.
        if (!Tool.isEmpty(productCity)) {
            product_district_txt.setText(productCity + " " + productDistrict);
            product_district_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            product_district_txt.setTextColor(getResources().getColor(R.color.textclo2));
            city_id = productCityId;
            district_id = productDistrictId;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on an existing image marks it for replacement, here and in MyApplication, so the
        // choice survives recreation; a tap past the last image means add. With no images
        // isreplace is left as is, and newShowImgs adds regardless.
        if (allimg != null && allimg.length != 0) {
            if (position < allimg.length) {//修改图片 先删除指定图片
                isreplace = 1;
                updateImgPosition = position;
                MyApplication.getInstance().isUpdate = true;
                MyApplication.getInstance().updatePosition = updateImgPosition;
            } else {
                isreplace = 0;
                MyApplication.getInstance().isUpdate = false;
            }
        }
        hideBottom(recognizerListener);
        // Either way the gallery/camera popup opens at the tapped cell.
        popupOperation.showMenuAtLocation(view);
    }

    /**
     * 语音识别******************************************************************
     */
    private static String TAG = "IatDemo";

    // 提示Toast消息
    private Toast mToast;

    /**
     * Toasts at the start and end of speech and on errors; results are parsed and discarded, so
     * text is inserted only by recognizerDialogListener.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {

            Toast.makeText(MyProductActivity.this, "开始说话!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SpeechError error) {
            Toast.makeText(MyProductActivity.this, "开始说话错误!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onEndOfSpeech() {

            Toast.makeText(MyProductActivity.this, "结束说话!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            JsonParser.parseIatResult(results.getResultString());

        }

        @Override
        public void onVolumeChanged(int volume) {

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    /**
     * Reports a failed start of the speech engine through showTip, with the error code.
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS)
                showTip("初始化失败,错误码：" + code);
        }
    };

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        // Appends the recognized text to whichever of name or price has focus and moves its cursor
        // to the end; on the last result the voice button and its animation are reset.
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = JsonParser.parseIatResult(results.getResultString());

            if (productname.hasFocus()) {
                productname.append(text);
                productname.setSelection(productname.getText().toString().length());
            }

            if (productprice.hasFocus()) {
                productprice.append(text);
                productprice.setSelection(productprice.getText().toString().length());
            }

            if (isLast) {
                voice_btn.setSelected(false);
                getViceMoveView().StartMoveNow(false);
            }
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            // Resets the voice button and animation as on a last result, then shows the error
            // text.
            voice_btn.setSelected(false);
            getViceMoveView().StartMoveNow(false);
            showTip(error.getPlainDescription(true));
        }

    };

    private void showTip(final String str) {
        // Goes through runOnUiThread so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast.setText(str);
                mToast.show();
            }
        });
    }

    // 获取弹出选图图列表界面后，选择图片，显示到当前界面。
    private ProductDetail.DataActivity.images[] newShowImgs(ProductDetail.DataActivity.images newOne, int isReplace) {
        // Returns the next grid array; the caller assigns it to allimg. Replace keeps the length
        // and puts newOne at updateImgPosition; otherwise newOne is appended, or becomes the only
        // entry when there are none. Example: [A, B, C] replacing index 1 gives [A, N, C]; adding
        // gives [A, B, C, N].
        ProductDetail.DataActivity.images[] newimages;

        if (allimg != null && allimg.length > 0) { //已有图片
            if (isReplace == 1) { //替换 数组长度不增加
                newimages = new ProductDetail.DataActivity.images[allimg.length];
                for (int i = 0; i < allimg.length; i++) {
                    if (updateImgPosition == i) {
                        newimages[i] = newOne;
                    } else {
                        newimages[i] = allimg[i];
                    }
                }
                // Runs while allimg still holds the replaced entry, so that entry's server id can
                // be removed from image_id.
                deleteImgId(isReplace);
                return newimages;
            }
            newimages = new ProductDetail.DataActivity.images[allimg.length + 1];
            for (int i = 0; i < newimages.length; i++) {
                if (i < newimages.length - 1) { //n条旧数据
                    newimages[i] = allimg[i];
                } else {//最后一条新数据
                    newimages[i] = newOne;
                }
            }
        } else { //没有图片
            newimages = new ProductDetail.DataActivity.images[]{newOne};
        }
        return newimages;
    }

    // 删除 allimg 中的一张图片，并返回新的数组。
    public ProductDetail.DataActivity.images[] deleteShowImg(int deletePosition) {

        // Copies every entry except deletePosition; an index outside the array removes nothing.
        // The result is stored in MyApplication, and a second array with the same entries is
        // returned.
        List<ProductDetail.DataActivity.images> list = new ArrayList<>();

        for (int i = 0; i < allimg.length; i++) {
            if (i != deletePosition) {
                list.add(allimg[i]);
            }
        }
        MyApplication.getInstance().allimg = list.toArray(new ProductDetail.DataActivity.images[list.size()]);
        return list.toArray(new ProductDetail.DataActivity.images[list.size()]);
    }

    public void deleteFile(int deletePosition) {

        // Drops the queued file whose path matches the entry at deletePosition, so a deleted local
        // picture is not uploaded; it reads allimg[deletePosition], so it must run before the
        // array shrinks.
        if (imgfile != null && imgfile.size() > 0) {
            for (int i = 0; i < imgfile.size(); i++) {
                if (imgfile.get(i).getPath().equals(allimg[deletePosition].image_url)) {
                    imgfile.remove(i);
                    break;
                }
            }
        }
        MyApplication.getInstance().imgFiles = imgfile;
    }

    public ShowImageGridviewWithDelAdapter showImgGridviewAdapter;

    public void setAdapter() {
        // A new adapter is built over the current allimg on each change; deleteImgId reads entries
        // from it.
        showImgGridviewAdapter = new ShowImageGridviewWithDelAdapter(MyProductActivity.this, allimg);
        gv.setAdapter(showImgGridviewAdapter);
    }

    public void deleteImgId(int isReplace) {
        // A replace removes the id of the image at updateImgPosition, still in allimg. Otherwise the
        // id of the image at deleteImgPosition is removed, read from the adapter, which still holds
        // the array before the delete. Ids are removed by value, as the id list has no entries for
        // local images and shrinks with each removal. Nothing is removed for a local image.
        String deletedId = isReplace == 1 ? allimg[updateImgPosition].image_id
                : ((ProductDetail.DataActivity.images) showImgGridviewAdapter.getItem(deleteImgPosition)).image_id;
        if (image_id != null && !Tool.isEmpty(deletedId)) {
            image_id.remove(deletedId);
        }
        Log.i("msg", "delete   image_id:::" + image_id);
        // Stored back so a rebuilt screen sends the same ids.
        MyApplication.getInstance().image_ids = image_id;
    }

    /**
     * Sets isGps only when both latitude and longitude are present; the message itself is not
     * read.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (Tool.isEmpty(latitude) || Tool.isEmpty(longitude)) {
                return;
            }
            isGps = true;
        }
    };//gps数据

    /**
     * Action 0 saves the product, 1 uploads the queued files, 2 loads a product's detail;
     * doInBackground returns the raw response, and onPostExecute parses it for the same action.
     */
    Interactive interactive = new Interactive() {
        @Override
        public Object doInBackground(Object data, int action) {
            String responseJson = null;
            if (action == 0) {
                // Every field goes in as a string, and ids, area or location that were never set
                // go in as null values; is_gps is always "1" and model_id always empty.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", MyApplication.getInstance().getUser_id());
                params.put("name", productname.getText().toString().trim());
                params.put("desc", productdepict.getText().toString().trim());
                params.put("industry_level1", id1);
                params.put("industry_level2", id2);
                params.put("industry_level3", id3);
                params.put("industry_level4", id4);
                params.put("model_id", "");
                params.put("city_id",city_id);
                params.put("district_id",district_id);
                params.put("is_gps", "1");
                params.put("longitude", longitude);
                params.put("latitude", latitude);
                params.put("price", productprice.getText().toString().trim());
                // Ids are joined with commas, e.g. ["7", "9"] gives "7,9"; with no ids the key is
                // left out.
                if (image_id != null && image_id.size() > 0) {
                    String ids = null;
                    for (int i = 0; i < image_id.size(); i++) {
                        if (ids == null)
                            ids = image_id.get(i);
                        else
                            ids += "," + image_id.get(i);
                    }
                    params.put("image_ids", ids);
                }
                responseJson = RequestDataManager.GetResultByParam("/api/product/save",params);
            } else if (action == 1) { //重新获取图片ID
                // isupload is set before each upload, and a failed one clears it.
                if (MyProductActivity.this.isupload) {
                    // Sends user_id and type_id together with every file in imgfile in one
                    // request.
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", MyApplication.getInstance().getUser_id());
                    params.put("type_id", "19");
                    // 上传图片
                    responseJson = RequestDataManager.GetResultByParamPics("/api/image/multiupload", params, imgfile);
                }
            }else if (action == 2) {
                Map<String, String> params = new HashMap<>();
                // Only product_id is sent.
                params.put("product_id", productId);
                responseJson = RequestDataManager.GetResultByParam("/api/product/getdetail", params);
                Log.i("MyLog", "URL_GETPRODUCTDETAIL:" + responseJson);
            }

            return responseJson;
        }

        @Override
        public void onPreExecute(int action) {

        }

        @Override
        public void onPostExecute(Object result, int action) {
            // Result "0" means saved: the shared draft is cleared, RESULT_OK is set and the screen
            // closes. Any other result or a parse error keeps the form, so publish can be tried
            // again.
            if(action == 0){
                OneResult res = new OneResult();
                try {
                    res = JsonDataGetApi.getObject(String.valueOf(result), res);
                    if ("0".equals(res.getResult())) {//产品保存成功

                        DialogUtils.DismissProgressDialog();
                        ToastUtil.showImageNoTextToast(MyProductActivity.this,500, R.drawable.fabu_sucsess);
                        MyApplication.getInstance().initImgData();//清楚图片缓存数据
                        MyApplication.getInstance().bundle = null;
                        setResult(RESULT_OK);
                        MyProductActivity.this.finish();
                    }else{
                        DialogUtils.DismissProgressDialog();
                        ToastUtil.showToastWaring(getApplicationContext(),getString(R.string.publish_failed));
                    }
                } catch (Exception e) {
                    DialogUtils.DismissProgressDialog();
                    ToastUtil.showToastWaring(getApplicationContext(), getString(R.string.didfail));
                    e.printStackTrace();
                }

            }else if(action == 1){

                Pictures pictures = new Pictures();
                try {
                    pictures = JsonDataGetApi.getObject(String.valueOf(result), pictures);
                    if ("0".equals(pictures.getResult())) {//获取图片成功
                    //发布图片
                    String[] image_ids_temp = pictures.getData()[0].image_ids.split(",");
                    for (int i = 0; i < image_ids_temp.length; i++) {
                        image_id.add(image_ids_temp[i]);
                    }
                    // The ids come in the order of the queued files. Each uploaded image takes its
                    // id and the queue is emptied, so a publish after a failed save does not upload
                    // them again.
                    for (int i = 0; i < allimg.length; i++) {
                        // Example: imgfile [f1, f2], allimg [A (id 3), L1 (f1), L2 (f2)], response
                        // "10,11": L1 gets 10, L2 gets 11, and image_id becomes [3, 10, 11]. File
                        // equality compares paths.
                        int queued = Tool.isEmpty(allimg[i].image_id) ? imgfile.indexOf(new File(allimg[i].image_url)) : -1;
                        if (queued >= 0) {
                            allimg[i].image_id = image_ids_temp[queued];
                        }
                    }
                    imgfile.clear();
                    MyApplication.getInstance().image_ids = image_id;
                    // The save starts only after the ids are known, so image_ids includes the new
                    // pictures.
                    exeRequest(0,null,interactive);

                    }else{
                        DialogUtils.DismissProgressDialog();
                        ToastUtil.showToastWaring(getApplicationContext(), getString(R.string.publish_failed));
                        isupload = false;
                    }
                }catch (Exception e){
                    DialogUtils.DismissProgressDialog();
                    ToastUtil.showToastWaring(getApplicationContext(), getString(R.string.publish_failed));
                    isupload = false;
                    e.printStackTrace();
                }
            }else if(action == 2){//获取产品详情

                ProductDetail proDetail = new ProductDetail();
                // The progress dialog is closed first, whatever the outcome.
                DialogUtils.DismissProgressDialog();
                try {
                    proDetail = JsonDataGetApi.getObject(String.valueOf(result), proDetail);

                    if ("0".equals(proDetail.getResult())) {

                        if (MyApplication.getInstance().bundle == null) {
                            MyApplication.getInstance().bundle = bundle;
                        }
                        // Each loaded value is also written to the bundle, so a later restore
                        // shows the loaded product.
                        productname.setText(proDetail.getData()[0].name);//产品名称
                        productname.setSelection(proDetail.getData()[0].name.length());
                        MyApplication.getInstance().bundle.putString("product_name", proDetail.getData()[0].name);

                        // Only level 4, or else level 3, is shown; an empty or "0" value counts as
                        // no level.
                        if (!Tool.isEmpty(proDetail.getData()[0].industry_level4) && !proDetail.getData()[0].industry_level4.equals("0")) {// 四级行业
                            productindustrytwo.setText(getSupplyName(proDetail.getData()[0].industry_level4));

                            id4 = proDetail.getData()[0].industry_level4;
                            MyApplication.getInstance().bundle.putString("id4", id4);
                            MyApplication.getInstance().bundle.putString("name4", productindustrytwo.getText().toString());
                        } else if (!Tool.isEmpty(proDetail.getData()[0].industry_level3) && !proDetail.getData()[0].industry_level3.equals("0")) {// 三级行业
                            productindustrytwo.setText(getSupplyName(proDetail.getData()[0].industry_level3));

                            id3 = proDetail.getData()[0].industry_level3;
                            MyApplication.getInstance().bundle.putString("id3", id3);
                            MyApplication.getInstance().bundle.putString("name3", productindustrytwo.getText().toString());

                        }

                        productindustrytwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        productindustrytwo.setTextColor(getResources().getColor(R.color.textclo2));

                        productdepict.setText(proDetail.getData()[0].desc);//描述
                        MyApplication.getInstance().bundle.putString("product_des", proDetail.getData()[0].desc);

                        productmode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);//行业应用
                        productmode.setTextColor(getResources().getColor(R.color.textclo2));

                        // City and district "0" mean none: both set shows "city district", a city
                        // alone shows the city, and otherwise the area text is left unchanged.
                        city_id = proDetail.getData()[0].city_id;
                        district_id = proDetail.getData()[0].district_id;
                        if (!"0".equals(city_id) && !"0".equals(district_id)) {// 区域
                            product_district_txt.setText(getCityName(proDetail.getData()[0].city_id) + " " + getCityName(proDetail.getData()[0].district_id));
                        } else if (!"0".equals(city_id)) {// 区域
                            product_district_txt.setText(getCityName(proDetail.getData()[0].city_id));
                        }

                        product_district_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15); // 区域
                        product_district_txt.setTextColor(getResources().getColor(R.color.textclo2));

                        productprice.setText(proDetail.getData()[0].price); // 价格

                        MyApplication.getInstance().bundle.putString("product_area", product_district_txt.getText().toString());
                        MyApplication.getInstance().bundle.putString("mycity_id", city_id);
                        MyApplication.getInstance().bundle.putString("mydistrict_id", district_id);

                        MyApplication.getInstance().bundle.putString("product_price", proDetail.getData()[0].price);

                        // Server images replace allimg and their ids are appended to image_id;
                        // isFirstLoad is set only when there are images, so a rebuilt screen does
                        // not fetch the detail again.
                        allimg = proDetail.getData()[0].images;

                        if (allimg == null || allimg.length == 0) {
                            bitmapNum.setText("0/8");
                        } else {
                            bitmapNum.setText(allimg.length + "/8");
                        }
                        if (allimg != null && allimg.length > 0) {

                            for (int i = 0; i < allimg.length; i++) {
                                image_id.add(allimg[i].image_id);
                            }
                            setAdapter();
                            MyApplication.getInstance().isFirstLoad = true;
                            MyApplication.getInstance().allimg = allimg;
                            MyApplication.getInstance().image_ids = image_id;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCancelled(int action) {

        }
    };
}
