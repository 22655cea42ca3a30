/*
 * Shows and edits the signed-in user's profile. Request 0 loads the details into the views, and
 * each row opens an editor whose answer comes back to onActivityResult, keyed by request code and
 * result code. All network work goes through the interactive callback, keyed by id: 0 loads
 * details, 1 saves the birthday, 2 uploads imgfile and 3 sets the uploaded image as the avatar. A
 * new avatar comes from the album (10) or camera (12), goes into a square crop (4), is saved to a
 * file, then uploaded by 2, whose reply starts 3. A seek bar callback resizes the text under
 * myinfo and stores the value under "font".
 */
package com.mobile.tcsm.ui.my;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.k.DataStructure.UtilString;
import com.k.app.Log;
import com.mobile.tcsm.BaseFragment;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.common.Constants;
import com.mobile.tcsm.dialog.MorePopWindow;
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.jsonbean.Image;
import com.mobile.tcsm.jsonbean.Industry;
import com.mobile.tcsm.jsonbean.UserDetail;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.businessmess.ImagePagerActivity;
import com.mobile.tcsm.ui.find.IndustryListActivity;
import com.mobile.tcsm.ui.find.IndustryList_New_Activity;
import com.mobile.tcsm.utils.ActivityUtil;
import com.mobile.tcsm.utils.CommonUtils;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.ImgUtil;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrario.chat.activity.SelectPictureActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Handles clicks on the editable rows and the avatar, and seek bar changes that drive the font
 * resizing; its fields hold the views found in init plus the avatar and upload state that the
 * request chain shares.
 */
public class MyFrament extends BaseFragment implements OnClickListener,OnSeekBarChangeListener  {
	private ImageView touxiang_imv;
	private ImageView product_img;
	private RelativeLayout email_rel;
	private RelativeLayout phone_rel;
	private RelativeLayout hobby_rel;
	private RelativeLayout homecity_rel;
	private RelativeLayout location_rel;
	private RelativeLayout name_rel;
	private RelativeLayout gender_rel;
	private RelativeLayout qianming_rel;
	private RelativeLayout birthday_rel;
	private RelativeLayout company_rel;
	private RelativeLayout company_address_rel;
	private RelativeLayout company_website_rel;
	private RelativeLayout touxiang_rel;
	private RelativeLayout xuqiu;
	private RelativeLayout huodong;
	private RelativeLayout industry_rel;
	private RelativeLayout product;
	private TextView name_text;
	private TextView gender_text;
	private TextView qianming_text;
	private TextView birthday_text;
	private TextView company_text;
	private TextView company_address_text;
	private TextView company_website_text;
	private TextView industry_txt;
	private TextView xuqiu_tv;
	private TextView product_desc;
	private TextView email;
	private TextView phone;
	private TextView hobby;
	private TextView homecity;
	private TextView location;
	private RelativeLayout Department;
	private TextView job_text;
	private RelativeLayout setting;
	private String touxiang_img_url;
	private String product_img_url;
	/**
	 * Image id returned by upload request 2 and sent by request 3; it starts empty and holds one
	 * id at a time.
	 */
	private String image_ids = "";
	/**
	 * Date picker state; year starts at 1990 and month is zero-based as DatePickerDialog reports
	 * it, so after a pick the dialog reopens at the last chosen date.
	 */
	private int year=1990;
	private int month;
	private int day;
	/**
	 * Last parsed detail response; it stays null until request 0 answers, which the Product click
	 * checks.
	 */
	private UserDetail ud;
	public static final int REQUEST_CODE_IMAGE_LOCAL = 11;
	public static final int REQUEST_CODE_IMAGE_CAMERA = 12;// 打开相机返回值
	private SharedPreferences.Editor editor;
	private String is_person_authenticated;
	/**
	 * Saved avatar files keyed by file name; SavaBitMap adds each one that exists on disk.
	 */
	private Map<String, File> files = new HashMap<String, File>();
	/**
	 * File that upload request 2 sends; SavaBitMap sets it before case 4 starts the upload.
	 */
	private File imgfile;
	/**
	 * Set after a crop succeeds; while true, onResume skips reloading details, and only request
	 * code 5 sets it back to false.
	 */
	private boolean changephoto = false;
	private RelativeLayout myinfo;
	/**
	 * Path of the photo the camera writes to; it is mirrored on MyApplication so it outlives a
	 * recreated fragment.
	 */
	private String imgDir = null;
	public static int currntTime = 90;
	/**
	 * City names picked elsewhere, left here for initData to show on the next resume; each is
	 * cleared once shown, so it applies only once.
	 */
	public static String selectedCityName = null;
	public static String selectedHometown = null;
	public static String EVENTBUS_SHOW_SHARE = "eventbus_show_share";
	MyAlartDialog dialog = null;
	
	/**
	 * Request callback shared by every exeRequest call in this class; the int id picks the request
	 * in each method, and an id other than 0 to 3 yields a null result.
	 */
	Interactive interactive=new Interactive() {
		
		@Override
		public Object doInBackground(Object arg, int id) {
			String result = null;
			if (id==0) {
				Map<String, String> params=new HashMap<String, String>();
				params.put("user_id", MyApplication.getInstance().getUser_id());
				params.put("request_type", "2");
				// Loads the profile for the user id held by MyApplication, with request_type "2".
				result=RequestDataManager.GetResultByParam("/api/user/getdetail", params);
				Log.i("URL_USERDETAIL:::"+result);
			}
			if (id==1) {
				
				Map<String, String> params=new HashMap<String, String>();
				// The birthday is read back from the view, so updateDate must set birthday_text
				// before it starts this request.
				params.put("birthday",birthday_text.getText().toString().trim());
				params.put("user_id", MyApplication.getInstance().getUser_id());
				result = RequestDataManager.GetResultByParam("/api/user/edit",
						params);
			}
			if (id==2) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", ((MyApplication) getActivity()
						.getApplicationContext()).getUser_id());
				params.put("type_id", "3");
				// Uploads imgfile with type_id 3; the reply carries the image id that request 3
				// needs.
				result = RequestDataManager.GetResultByParamPic(
						"/api/image/upload", params, imgfile);
			}
			if (id==3) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", ((MyApplication) getActivity()
						.getApplicationContext()).getUser_id());
				params.put("image_id", image_ids);
				result = RequestDataManager.GetResultByParam("/api/user/setphoto",
						params);
			}
			return result;
		}
		
		@Override
		public void onPreExecute(int id) {
			
		}
		
		@Override
		public void onPostExecute(Object result, int id) {
			if (id==0) {
				// Dismisses the progress dialog started in init, whatever the response holds.
				DialogUtils.DismissProgressDialog();
				// A fresh UserDetail replaces ud first, so an empty or unparsable reply leaves ud
				// without data and the Product row does nothing.
				ud=new UserDetail();
				if (!Tool.isEmpty(result)) {
					try {
						ud=JsonDataGetApi.getObject(String.valueOf(result), ud);
						if ("0".equals(ud.getResult())) {
							if (!Tool.isEmpty(ud)&&!Tool.isEmpty(ud.getData())) {
								// Only the first data element is read; the avatar URL is also
								// committed under image_url in loginMsgSettings.
								touxiang_img_url=ud.getData()[0].image_url;
								job_text.setText(ud.getData()[0].job);
								is_person_authenticated=ud.getData()[0].is_person_authenticated;
								SharedPreferences sharedPreferences =MyApplication.getInstance()
								.getSharedPreferences("loginMsgSettings",
										Context.MODE_PRIVATE);

						        SharedPreferences.Editor editor = sharedPreferences.edit();
						        editor.putString("image_url", touxiang_img_url);
						        editor.commit();
								product_img_url=ud.getData()[0].product_image_url;
								
								// showpic runs only after both image URL fields are set, because
								// it reads both.
								showpic();
								if (!Tool.isEmpty(ud.getData()[0].company)) {
									company_text.setText(ud.getData()[0].company);
								}else {
									// The company line is hidden when it is empty and shown again
									// in case 1006 when a name comes back.
									company_text.setVisibility(View.GONE);
								}
								if(!Tool.isEmpty(ud.getData()[0].name)){
									name_text.setText(ud.getData()[0].name);
								}
								gender_text.setText(ud.getData()[0].gender);
								birthday_text.setText(ud.getData()[0].birthday);
								qianming_text.setText(ud.getData()[0].sign);
								phone.setText(ud.getData()[0].phone);
								email.setText(ud.getData()[0].email);
								xuqiu_tv.setText(ud.getData()[0].demand_text);
								company_address_text.setText(ud.getData()[0].company_address);
								company_website_text.setText(ud.getData()[0].website);
								// Ids are turned into names from the lists cached on
								// MyApplication; an unknown id yields null, which leaves the view
								// blank.
								industry_txt.setText(getSupplyName(ud.getData()[0].company_industry_id));
								// Only the first hobby is shown; an empty array clears the field.
								if (ud.getData()[0].hobbies.length>0) {
									hobby.setText(ud.getData()[0].hobbies[0].content);	
								}else {
									hobby.setText("");
								}
								product_desc.setText(ud.getData()[0].product_name);
								homecity.setText(getCityName(ud.getData()[0].hometown_city_id));
								location.setText(getCityName(ud.getData()[0].city_id));
							
							}
							
						}else if("4".equals(ud.getResult())) {
							
						}
						
					} catch (Exception e) {
						// Parse errors are only printed, so the views keep whatever they showed
						// before.
						e.printStackTrace();
					}
				}
				
			}
			if (id==2) {
				Image image=new Image();
				try {
					image=JsonDataGetApi.getObject(String.valueOf(result), image);
					// If the upload fails, parsing fails or the data is empty, request 3 never
					// runs and the failure toast is shown.
					image_ids=image.getData()[0].image_id;
					// Started only after image_ids is set, since request 3 sends it.
					exeRequest(3,null,interactive);
					
				} catch (Exception e) {
					ToastUtil.showToastWaring(getActivity(), getString(R.string.dofile));
				}
			}
			if (id==3) {
				DialogUtils.DismissProgressDialog();
				UserDetail ud=new UserDetail();
				try {
					ud=JsonDataGetApi.getObject(String.valueOf(result), ud);
					String requestResultCode = ud.getResult();
					// Any result other than "0" is mapped to an error string through CommonUtils;
					// success shows nothing.
					if ( !"0".equals(requestResultCode) ) {
						ToastUtil.showToastWaring(getActivity(), getString(CommonUtils.getErrorCodeResID(requestResultCode)));
					}
				} catch (Exception e) {
					ToastUtil.showToastWaring(getActivity(), getString(R.string.dofile));
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onCancelled(int id) {
			
		}
	}; 
	/**
	 * Finds the views of the activity_myinfo layout and routes the row and avatar clicks to
	 * onClick. It then resumes a pending camera crop if MyApplication marks one, shows a progress
	 * dialog and starts request 0.
	 */
	public void init(View v) {
		
		industry_txt=(TextView) v.findViewById(R.id.Industry_txt);
		product=(RelativeLayout) v.findViewById(R.id.Product);
		touxiang_imv=(ImageView) v.findViewById(R.id.touxiang_imv);
		touxiang_imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		product_img=(ImageView) v.findViewById(R.id.product_img);
		xuqiu_tv=(TextView) v.findViewById(R.id.xuqiu_tv);
		product_desc=(TextView) v.findViewById(R.id.product_desc);
		industry_rel=(RelativeLayout) v.findViewById(R.id.Industry);
		name_text=(TextView) v.findViewById(R.id.name_text);
		gender_text=(TextView) v.findViewById(R.id.genter_text);
		qianming_text=(TextView) v.findViewById(R.id.qianming_text);
		birthday_text=(TextView) v.findViewById(R.id.birthday_text);
		company_text=(TextView) v.findViewById(R.id.company_text);
		company_address_text=(TextView) v.findViewById(R.id.company_address_txt);
		company_website_text=(TextView) v.findViewById(R.id.company_website_txt);
		phone=(TextView) v.findViewById(R.id.phone);
		email=(TextView) v.findViewById(R.id.email);
		hobby=(TextView) v.findViewById(R.id.hobby);
		homecity=(TextView)v. findViewById(R.id.homecity);
		location =(TextView) v.findViewById(R.id.location);
		job_text =(TextView)v. findViewById(R.id.job_text);
		email_rel=(RelativeLayout) v.findViewById(R.id.email_rel);
		phone_rel=(RelativeLayout)v. findViewById(R.id.phone_rel);
		hobby_rel=(RelativeLayout)v. findViewById(R.id.hobby_rel);
		homecity_rel=(RelativeLayout)v. findViewById(R.id.homecity_rel);
		location_rel=(RelativeLayout) v.findViewById(R.id.location_rel);
		name_rel=(RelativeLayout)v. findViewById(R.id.name_rel);
		gender_rel=(RelativeLayout)v. findViewById(R.id.sex_rel);
		qianming_rel=(RelativeLayout)v. findViewById(R.id.qianming_rel);
		birthday_rel=(RelativeLayout)v. findViewById(R.id.birthday_rel);
		touxiang_rel=(RelativeLayout)v. findViewById(R.id.touxiang_rel);
		xuqiu=(RelativeLayout)v. findViewById(R.id.xuqiu);
		company_rel=(RelativeLayout)v. findViewById(R.id.company_rel);
		company_address_rel=(RelativeLayout)v. findViewById(R.id.company_address_rel);
		company_website_rel=(RelativeLayout)v. findViewById(R.id.company_website_rel);
		Department=(RelativeLayout)v. findViewById(R.id.Department);
		huodong=(RelativeLayout) v.findViewById(R.id.huodong);
		setting=(RelativeLayout)v. findViewById(R.id.setting);
		myinfo=(RelativeLayout)v. findViewById(R.id.myinfo);
		industry_rel.setOnClickListener(this);
		company_address_rel.setOnClickListener(this);
		company_website_rel.setOnClickListener(this);
		product.setOnClickListener(this);
		email_rel.setOnClickListener(this);
		phone_rel.setOnClickListener(this);
		hobby_rel.setOnClickListener(this);
		homecity_rel.setOnClickListener(this);
		location_rel.setOnClickListener(this);
		name_rel.setOnClickListener(this);
		gender_rel.setOnClickListener(this);
		birthday_rel.setOnClickListener(this);
		qianming_rel.setOnClickListener(this);
		touxiang_rel.setOnClickListener(this);
		xuqiu.setOnClickListener(this);
		company_rel.setOnClickListener(this);
		Department.setOnClickListener(this);
		huodong.setOnClickListener(this);
		setting.setOnClickListener(this);
		touxiang_imv.setOnClickListener(this);
		// 从相机界面返回时恢复保存的照片路径并进入裁剪
		if (MyApplication.getInstance().isSaveState) {
			imgDir = MyApplication.getInstance().imgDir;
			// The saved state is cleared before cropping, so a later init does not crop the same
			// photo again.
			MyApplication.getInstance().cameraImgFile = null;
			MyApplication.getInstance().isSaveState = false;
			MyApplication.getInstance().imgDir = null;
			if (imgDir != null) {
				File file = new File(imgDir);
				Uri uri = Uri.fromFile(file);
				// Crop request 4 asks for a 1:1, 132x132 crop with the bitmap returned in the
				// result extras, which case 4 of onActivityResult reads.
				Intent intent_phone = new Intent("com.android.camera.action.CROP");
				intent_phone.setDataAndType(uri, "image/*");
				intent_phone.putExtra("crop", "true");
				intent_phone.putExtra("aspectX", 1);
				intent_phone.putExtra("aspectY", 1);
				intent_phone.putExtra("outputX", 132);
				intent_phone.putExtra("outputY", 132);
				intent_phone.putExtra("return-data", true);
				startActivityForResult(intent_phone, 4);
			}
		}
		// The dialog is dismissed when request 0 answers.
		DialogUtils.startProgressDialog(getActivity());
		exeRequest(0, null, interactive);
	}
	/**
	 * With no avatar URL the default drawable is set as background; the product image is shown
	 * only when a URL exists.
	 */
	private void showpic() {
		if(touxiang_img_url != null){
			ImageLoader.getInstance().displayImage(touxiang_img_url,touxiang_imv);
		}else{
			touxiang_imv.setBackgroundResource(R.drawable.morentu);
		}
		if(product_img_url!=null){
			// The product image is hidden when the response has no URL.
			product_img.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(product_img_url, product_img);
		}else {
			product_img.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onResume() {
		// Reloads the details on each resume while changephoto is false, so a just-shown local
		// crop is not replaced by the server copy.
		if(!changephoto){
		changephoto = false;
		exeRequest(0, null, interactive);
		}
		// Shows any city picked on another screen; those picks reach this fragment through the
		// static fields rather than onActivityResult.
		initData();
		super.onResume();
	}

	protected void initData() {
		if(!Tool.isEmpty(selectedCityName)){
			location.setText(selectedCityName);
			selectedCityName = null;
		}
		if(!Tool.isEmpty(selectedHometown)){
			homecity.setText(selectedHometown);
			selectedHometown = null;
		}
	}
	
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_myinfo;
	}
	
	
	
	
	@Override
	protected void onMyViewCreated(View view,Bundle savedInstanceState){
		// init runs for each newly created view, so request 0 starts there as well as in onResume.
		init(view);
	}
	
	/**
	 * Starts the camera writing to a new file named by the current time in milliseconds under the
	 * SD card image directory; without an SD card or a camera app, only a warning toast appears.
	 */
	public void OpenCameraBtnClick(View view){
		if(ActivityUtil.Has_SDcard()){
			try {
				/* 照相并保存至Sdcard */
				Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String imgName = System.currentTimeMillis() + ".jpg";
				imgDir = ActivityUtil.getSdPath() + Constants.imgPathDirName + imgName;
				// Also kept on MyApplication, because case 12 or init reads it there if this
				// fragment is recreated while the camera is open.
				MyApplication.getInstance().imgDir = imgDir;
				intent2.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(ActivityUtil.getSdPath()+ Constants.imgPathDirName, imgName)));
				startActivityForResult(intent2, REQUEST_CODE_IMAGE_CAMERA); // 这个需要有个返回值来进行图片裁剪
			} catch (ActivityNotFoundException e) {
				ToastUtil.showToastWaring(getActivity(), getString(R.string.openCameraError));
			}
		}else	{ToastUtil.showToastWaring(getActivity(), getString(R.string.no_sdcard));}
	}

	public void BottomPopuwindowClick(View view) {
	}

	/**
	 * 相册中获取
	 * 
	 * @param view
	 */
	public void OpenXCBtnClick(View view) {
		// Request code 10 returns the picked paths, handled in case 10 of onActivityResult.
		startActivityForResult(new Intent(getActivity(), SelectPictureActivity.class), 10);

	}

	public void BtnRegisterFinishClick(View view) {
		// morePopWindow is created only by a touxiang_rel click, so this is reached from that
		// popup's BtnOK button.
		morePopWindow.dismiss();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each editor answers with its own result code: name_text 4000, gender_text 5000,
		// qianming_text 6000, phone 7000, email 8000, job_text 3000, company_text 2000. Any other
		// code, such as a cancel, leaves the view as it was.
		switch (requestCode) {
		case 4:// 拍照和本地图片
			// A cancelled crop leaves the avatar and changephoto unchanged.
			if (resultCode == Activity.RESULT_OK) {// 裁剪后的图片
				changephoto = true;
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The "data" extra holds the cropped bitmap because the crop was started with
					// return-data true.
					Bitmap photo = (Bitmap) extras.getParcelable("data");
					// A random UUID name keeps each crop in its own file under the avatar folder
					// of MOREFUN_PATH.
					String path = CommonUtils.MOREFUN_PATH + ("avatar") + "/"
							+ UUID.randomUUID() + ".jpg";
					File file = new File(path);
					// Creates the avatar folder; a failed createNewFile is only printed, and the
					// save is still attempted.
					file.getParentFile().mkdirs();
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					ImgUtil.saveBitmapFile(photo, file);
					// SavaBitMap sets imgfile, which request 2 uploads, so it must run before
					// exeRequest(2).
					SavaBitMap(path);
					// The avatar is shown from the local file at once, before the upload finishes.
					touxiang_img_url = "file://"+path;
					ImageLoader.getInstance().displayImage("file://"+path, touxiang_imv);
					changephoto = true;

					exeRequest(2, null,interactive);
					if (morePopWindow != null) {
						morePopWindow.dismiss();
					}
				}
			}
			break;
		// Product screen result: clears changephoto so details reload on the next resume, then
		// continues into the company check below, which acts only on result code 2000.
		case 5:
			changephoto = false;
		case 1006:
			if (resultCode == 2000) {
				// The company line is made visible again unless the name is an empty string; the
				// text is set in either case.
				if (!"".equals(data.getStringExtra("company1"))) {
					company_text.setVisibility(View.VISIBLE);
				}
				company_text.setText(data.getStringExtra("company1"));
			}
			break;
		case 10:// 打开相册
			if (resultCode == Activity.RESULT_OK) {
				List<String> selectedPictList = (List<String>) data
						.getSerializableExtra("intent_selected_picture");
				// Only the first selected picture is used, and it is compressed before cropping.
				String photopathString = selectedPictList.get(0);
				String pathString = ImgUtil.compressImage(ImgUtil.GetBitmapfromSD(photopathString),new File(photopathString));
				// A picture that cannot be decoded or written is not cropped.
				if (pathString == null) {
					break;
				}
				File file = new File(pathString);
				Uri uri = Uri.fromFile(file);
				Intent intent_phone = new Intent("com.android.camera.action.CROP");
				intent_phone.setDataAndType(uri, "image/*");
				intent_phone.putExtra("crop", "true");
				intent_phone.putExtra("aspectX", 1);
				intent_phone.putExtra("aspectY", 1);
				intent_phone.putExtra("outputX", 132);
				intent_phone.putExtra("outputY", 132);
				intent_phone.putExtra("return-data", true);
				startActivityForResult(intent_phone, 4);
			}
			break;
		case REQUEST_CODE_IMAGE_CAMERA:// 打开照相机
			if (resultCode == Activity.RESULT_OK) {
				Log.i("msg", "个人资料 onActivityResult imgDir::" + imgDir);
				// imgDir is null when this fragment was recreated during capture. init has already
				// run by then, so the path OpenCameraBtnClick kept on MyApplication is cropped now.
				if (imgDir == null) {
					imgDir = MyApplication.getInstance().imgDir;
				}
				if (imgDir == null) {
					// Leaves the flag set for init to read and clear on the next creation; with no
					// path there is nothing to crop now.
					MyApplication.getInstance().isSaveState = true;
					return;
				}
				File file = new File(imgDir);
				Uri uri = Uri.fromFile(file);
				// Same square crop as in init and case 10.
				Intent intent_phone = new Intent("com.android.camera.action.CROP");
				intent_phone.setDataAndType(uri, "image/*");
				intent_phone.putExtra("crop", "true");
				intent_phone.putExtra("aspectX", 1);
				intent_phone.putExtra("aspectY", 1);
				intent_phone.putExtra("outputX", 132);
				intent_phone.putExtra("outputY", 132);
				intent_phone.putExtra("return-data", true);
				startActivityForResult(intent_phone, 4);
			}
			break;
		case 110:
			// The industry picker needs only non-null data, whatever the result code; the chosen
			// name is shown in 15sp with the textclo2 color.
			if (data!=null) {
				industry_txt.setText(data.getStringExtra("name"));
			industry_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			industry_txt.setTextColor(getResources().getColor(R.color.textclo2));
			}
			break;
		case 111:
			if (data!=null) {
				if (!"".equals(data.getStringExtra("gongying"))) {
				}
			}
			break;
		case 222:
			// Any value but an empty string replaces xuqiu_tv; an empty string keeps the old text.
			if (data!=null) {
				if (!"".equals(data.getStringExtra("xuqiu"))) {
					xuqiu_tv.setText(data.getStringExtra("xuqiu"));
				}
			}
			break;
		case 1001:
			if(resultCode == 4000){
				name_text.setText(data.getStringExtra("name1"));
				SharedPreferences sharedPreferences =MyApplication.getInstance()
						.getSharedPreferences("loginMsgSettings",
								Context.MODE_PRIVATE);

		        SharedPreferences.Editor editor = sharedPreferences.edit();
		        //把用户名存储到sp中
		        editor.putString("user_name",data.getStringExtra("name1") );
		        editor.commit();
			}
			break;
		case 1002:
			if(resultCode == 5000){
			gender_text.setText(data.getStringExtra("gender1"));
			}
			break;
		case 1003:
			if(resultCode == 6000){
			qianming_text.setText(data.getStringExtra("qianming1"));
			}
			break;
		case 1004:
			if(resultCode == 8000){
			email.setText(data.getStringExtra("email1"));
			}
			break;
		case 1005:
			if(resultCode == 7000){
				phone.setText(data.getStringExtra("phone1"));
				}
			break;
		case 1007:
			if(resultCode == 3000){
				job_text.setText(data.getStringExtra("job1"));
				}
			break;
		case 8800://公司地址
			// The address, website and hobby results follow the same rule: any value but an empty
			// string replaces the shown text, and a null Intent changes nothing.
			if (data!=null) {
				if (!"".equals(data.getStringExtra("company_address"))) {
					company_address_text.setText(data.getStringExtra("company_address"));
				}
			}
			break;
		case 8801://公司官网
			if (data!=null) {
				if (!"".equals(data.getStringExtra("company_website"))) {
					company_website_text.setText(data.getStringExtra("company_website"));
				}
			}
			break;
		case 8888://爱好
			if (data!=null) {
				if (!"".equals(data.getStringExtra("hobby"))) {
					hobby.setText(data.getStringExtra("hobby"));
				}
			}
			break;
		default:
			break;
		}

	}

	private MorePopWindow morePopWindow;
	/**
	 * Points imgfile and MyApplication.cameraImgFile at the saved crop; the file is added to files
	 * only if it exists on disk.
	 */
	private void SavaBitMap(String path) {
		File file = new File(path);
		imgfile=file;
		if (file != null && file.exists()) {
			files.put(file.getName(), file);
			
		}
		MyApplication.getInstance().cameraImgFile = imgfile;
	}
	private void goToSelectIndustryPage(String father_id, int type, int requestCode) {
		Intent intent1 = new Intent();
		intent1.putExtra("father_id", father_id);
		intent1.putExtra("type", type);
		intent1.putExtra("xq", true);
		intent1.putExtra("index", "0");
		intent1.setClass(getActivity(),IndustryListActivity.class);
		startActivityForResult(intent1, requestCode);
	}
	@Override
	public void onClick(View v) {
		// Opens the screen or dialog for the tapped row; editable rows pass the current text to
		// their editor and use the request codes handled in onActivityResult.
		switch (v.getId()) {
		case R.id.touxiang_rel:
			 // A new popup is built on each tap, and its buttons dismiss this latest instance.
			 morePopWindow = new MorePopWindow(getActivity());
			morePopWindow.showPopupWindow(v);
			morePopWindow.getConentView().findViewById(R.id.BtnFromXC).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OpenXCBtnClick(v);
					morePopWindow.dismiss();
				}
			});
			morePopWindow.getConentView().findViewById(R.id.loginShoot).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OpenCameraBtnClick(v);
					morePopWindow.dismiss();
				}
			});
			morePopWindow.getConentView().findViewById(R.id.BtnOK).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BtnRegisterFinishClick(v);
				}
			});
			break;
		case R.id.touxiang_imv:
			// 图片单击事件
			if(touxiang_img_url!=null&&!"".equals(touxiang_img_url)){
			String[] single_imageString = {touxiang_img_url};
			imageBrower(0, single_imageString);
			}
			break;
		case R.id.xuqiu:
			Intent xqIntent = new Intent(getActivity(), MyXuQiuActivity.class);
			xqIntent.putExtra("xuqiu", xuqiu_tv.getText());
			startActivityForResult(xqIntent, 222);
			break;
		case R.id.company_rel:
			Intent intent = new Intent(getActivity(),CompanyEditActivity.class);
			intent.putExtra("companyname", company_text.getText());
			startActivityForResult(intent, 1006);
			break;
		case R.id.company_address_rel:
			Intent company_address = new Intent(getActivity(),MyCompanyAddressActivity.class);
			company_address.putExtra("company_address", company_address_text.getText());
			startActivityForResult(company_address, 8800);
			break;
		case R.id.company_website_rel:
			Intent company_website = new Intent(getActivity(),MyCompanyWebsiteActivity.class);
			company_website.putExtra("company_website", company_website_text.getText());
			startActivityForResult(company_website, 8801);
			break;
		case R.id.Industry:
			// Opens IndustryList_New_Activity with parent id "0", type 1 and request code 110.
			goIndustryPage("0", 1, 110,true);
			break;
		case R.id.Product:
			// Does nothing until request 0 has filled ud with at least one data element.
			if (ud == null || Tool.isEmpty(ud.getData())) {
				break;
			}
			Intent product=new Intent(getActivity(),MyProductActivity.class);
			// The product id comes from the first element of the last loaded details.
			product.putExtra("product_id", ud.getData()[0].product_id);
			startActivityForResult(product,5);
			break;
		case R.id.Department:
			Intent intentjob = new Intent(getActivity(),JobActivity.class);
			intentjob.putExtra("jobname", job_text.getText());
			startActivityForResult(intentjob, 1007);
			break;
		case R.id.name_rel:
			Intent intent1 = new Intent(getActivity(),NameCardActivity.class);
			intent1.putExtra("name", name_text.getText());
			startActivityForResult(intent1, 1001);
			break;
		case R.id.sex_rel:
			Intent intent2 = new Intent(getActivity(),GenderChooseActivity.class);
			intent2.putExtra("gender", gender_text.getText().toString());
			startActivityForResult(intent2, 1002);
			break;
		case R.id.birthday_rel:
			// Opens at the year, month and day fields; Datelistener stores the choice and saves
			// it.
			DatePickerDialog dpd = new DatePickerDialog(getActivity(), Datelistener, year,
			month, day);
			dpd.show();
			break;
		case R.id.qianming_rel:
			Intent intent3 = new Intent(getActivity(),QianmingActivity.class);
			intent3.putExtra("qianming", qianming_text.getText().toString().trim());
			startActivityForResult(intent3, 1003);
			break;
		case R.id.hobby_rel:
			Intent intent5 = new Intent(getActivity(),MyHobbyActivityText.class);
			intent5.putExtra("hobby", hobby.getText());
			startActivityForResult(intent5, 8888);
			break;
		case R.id.phone_rel:
			Intent intent6 = new Intent(getActivity(),PhoneNumActivity.class);
			intent6.putExtra("phone", phone.getText());
			startActivityForResult(intent6, 1005);
			break;
		case R.id.email_rel:
			Intent intent7 = new Intent(getActivity(),EmaiActivity.class);
			intent7.putExtra("email", email.getText());
			startActivityForResult(intent7, 1004);
			break;
		case R.id.huodong:
			Intent intent8=new Intent();
			intent8.setClass(getActivity(), MyHuoDongActivity.class);
			startActivity(intent8);
			break;
		case R.id.setting:
			Intent intent9=new Intent();
			intent9.setClass(getActivity(), MySettingActivity.class);
			startActivity(intent9);
			break;
		case R.id.homecity_rel:
		case R.id.location_rel:
			// Both city rows open the same list and differ only in the city extra, which names the
			// field being edited. It is started without a request code, so nothing returns to
			// onActivityResult.
			Intent city = new Intent(getActivity(), IndustryListActivity.class);
			city.putExtra("father_id", "0");
			city.putExtra("xq", true);
			city.putExtra("index", "0");
			city.putExtra("city", v.getId() == R.id.homecity_rel ? "hometown_city_id" : "city_id");
			startActivity(city);
			break;
		default:
			break;
		}

	}
	/**
	 * 打开图片查看器
	 * 
	 * @param position
	 * @param urls
	 */
	protected void imageBrower(int position, String[] urls) {
		// position selects the image shown first from urls; FLAG_ACTIVITY_NEW_TASK is added to the
		// viewer Intent.
		Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	/**
	 * Starts the new industry list for a parent id and type, passing b as selectedIndustryone; the
	 * answer comes back under requestCode.
	 */
	private void goIndustryPage(String father_id, int type, int requestCode,boolean b) {
		Intent intent1 = new Intent();
		intent1.putExtra("father_id", father_id);
		intent1.putExtra("type", type);
		intent1.putExtra("selectedIndustryone", b);
		intent1.putExtra("hy", true);
		intent1.setClass(getActivity(),IndustryList_New_Activity.class);
		startActivityForResult(intent1, requestCode);
	}
	
	/**
	 * Linear search of MyApplication's cached industry list. The loop does not stop at a match, so
	 * with ids ["3","5","5"] and id "5" the title of the last "5" is returned. It returns null for
	 * an empty list or id, for no match, or when anything is thrown.
	 */
	private String getSupplyName(String Industry_id) {
		String supplyName = null;
		try {
			ArrayList<Industry> allData = MyApplication.getInstance().getAlllevel();
			if (!Tool.isEmpty(allData) && !Tool.isEmpty(Industry_id)) {
				for (int i = 0; i < allData.size(); i++) {
					if (allData.get(i).getId().equals(Industry_id)) {
						supplyName = allData.get(i).getTitle();
					}
				}
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return supplyName;
	}	
	/**
	 * Same search as getSupplyName, over the list from getNewalllevel.
	 */
	private String getSupplyName_gx(String Industry_id) {
		String supplyName = null;
		try {
			ArrayList<Industry> allData = MyApplication.getInstance().getNewalllevel();
			if (!Tool.isEmpty(allData) && !Tool.isEmpty(Industry_id)) {
				for (int i = 0; i < allData.size(); i++) {
					if (allData.get(i).getId().equals(Industry_id)) {
						supplyName = allData.get(i).getTitle();
					}
				}
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return supplyName;
	}	
	/**
	 * Same search over the cached city list; request 0 passes the hometown and current city ids
	 * here.
	 */
	private String getCityName(String city_id) {
		String myCityName = null;
		try {
			ArrayList<Industry> allData = MyApplication.getInstance().getAllcity();
			if (!Tool.isEmpty(allData) && !Tool.isEmpty(city_id)) {
				for (int i = 0; i < allData.size(); i++) {
					if (allData.get(i).getId().equals(city_id)) {
						myCityName = allData.get(i).getTitle();
					}
				}
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}
		
		return myCityName;
	}
	
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

		/**
		 * params：view：该事件关联的组件 params：myyear：当前选择的年 params：monthOfYear：当前选择的月
		 * params：dayOfMonth：当前选择的日
		 */
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			// Stored so the picker reopens at this date next time.
			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;
			// 更新日期
			updateDate();

		}

		// 更新日期显示并提交生日
		private void updateDate() {
			// 在TextView上显示日期
			birthday_text.setText(new StringBuilder().append(year).append("-")
					.append((month + 1)).append("-").append(day));
			// DatePicker months start at 0, so 7 May 1990 arrives as (1990, 4, 7) and is shown and
			// sent as "1990-5-7", with no zero padding.
			exeRequest(1, null, interactive);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		 
	}

	/**
	 * Shows a toast asking for company and job details when either text is empty; otherwise it
	 * does nothing.
	 */
	protected void showShareDialogFragment() {
		if (UtilString.isEmpty(company_text.getText().toString()) 
				|| UtilString.isEmpty(job_text.getText().toString())) {
			ActivityUtil.ShowToastMessage(getActivity(), "请先补全公司、职务信息");
		}
		
	}
	
	// 处理progressbar变化
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Stores progress under "font", resizes the text under myinfo, then broadcasts "changettf"
		// so registered receivers can react as well.
		editor.putInt("font", progress);
		editor.commit();

		changeTTFRootThis(progress, myinfo);
		Intent intent = new Intent("changettf");
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	// 如果是在根View中调用的话
	public void changeTTFRootThis(int value, View c) {
		// Visits the direct children of a LinearLayout, RelativeLayout or ScrollView and passes
		// each to changeTTFThis, which recurses into nested layouts of those three kinds; any
		// other container and its text are skipped.
		LinearLayout l = null;
		RelativeLayout r = null;
		ScrollView s = null;
		if (c instanceof LinearLayout) {
			l = (LinearLayout) c;
		} else if (c instanceof RelativeLayout) {
			r = (RelativeLayout) c;
		} else if (c instanceof ScrollView) {
			s = (ScrollView) c;
		}
		if (l != null) {
			if (l.getChildCount() > 0) {
				for (int i = 0; i < l.getChildCount(); i++) {
					View v = l.getChildAt(i);
					changeTTFThis(value, v);
				}
			}
			return;
		} else if (r != null) {
			if (r.getChildCount() > 0) {
				for (int i = 0; i < r.getChildCount(); i++) {
					View v = r.getChildAt(i);
					changeTTFThis(value, v);
				}
			}
		} else if (s != null) {
			if (s.getChildCount() > 0) {
				for (int i = 0; i < s.getChildCount(); i++) {
					View v = s.getChildAt(i);
					changeTTFThis(value, v);
				}
			}
		}
	}

	// 改变 字体大小
	private void changeTTFThis(int value, View v) {
		if (v instanceof TextView) {
			// Each call changes the current size in pixels, so the
			// changes add up. With value 1 the size grows by 2 and with any other value it shrinks
			// by 2: 14px becomes 18px after two calls with 1.
			if (value == 1) {
				((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) v).getTextSize() + 2);
			} else {
				((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) v).getTextSize() - 2);
			}
		} else if (v instanceof Button) {
			if (value == 1) {
				((Button) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) v).getTextSize() + 2);
			} else {
				((Button) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) v).getTextSize() - 2);
			}
		} else if (v instanceof LinearLayout) {
			LinearLayout ll = (LinearLayout) v;
			// Empty layouts are not entered; a layout with children goes back through
			// changeTTFRootThis.
			if (ll.getChildCount() > 0) {
				changeTTFRootThis(value, ll);
			}
		} else if (v instanceof RelativeLayout) {
			RelativeLayout rl = (RelativeLayout) v;
			if (rl.getChildCount() > 0) {
				changeTTFRootThis(value, rl);
			}
		} else if (v instanceof ScrollView) {
			ScrollView rl = (ScrollView) v;
			if (rl.getChildCount() > 0) {
				changeTTFRootThis(value, rl);
			}
		}
	}
	
}
