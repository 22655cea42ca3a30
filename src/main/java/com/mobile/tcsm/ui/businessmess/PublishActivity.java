/*
 * Composes a text dynamic with pictures and publishes it. pictures holds compressed file paths
 * followed by one trailing "-1" add cell; tapping that cell opens the picker. Picked results are
 * compressed and inserted in front of the add cell. Publishing either goes straight to request 0
 * or first runs request 1, which uploads every entry except the add cell. On a "0" upload reply it
 * stores image_ids and chains request 0 while the same progress dialog stays open. Request 0 sends
 * the text plus image_ids when present.
 */
package com.mobile.tcsm.ui.businessmess;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.elrario.chat.activity.SelectPictureActivity;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.adapter.GridImageAdapter;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.jsonbean.Pictures;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.ImgUtil;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布商圈动态：文字与最多8张图片。有图片时先上传(/api/image/multiupload)再发布(/api/userdynamic/add)。
 * 由商圈页(isDynamic=true)打开时，发布成功以isDynamicResult=true返回
 */
public class PublishActivity extends BaseActivity {
    /**
     * Also the starting value of the remaining-characters counter.
     */
    private static final int MAX_LEN = 500;
    /**
     * Matched in onActivityResult so that only replies from the picker are handled.
     */
    private static final int REQUEST_PICTURE = 10;
    private EditText content_et;
    private TextView count_tv;
    private GridImageAdapter adapter;
    /** 已选图片路径，最后一项"-1"为添加格 */
    private ArrayList<String> pictures = new ArrayList<String>();
    /**
     * Set only by a successful upload and read by the publish request that follows it.
     */
    private String image_ids;

    @Override
    public void init() {
        setTitleString("发布动态");
        setTopRightButtonText("发布");
        content_et = (EditText) findViewById(R.id.et_publish_content);
        count_tv = (TextView) findViewById(R.id.tv_publish_count);
        content_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_LEN) });
        content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With 120 characters this shows "380字". The length filter stops input at 500, so
                // the count does not drop below 0.
                count_tv.setText(MAX_LEN - s.length() + "字");
            }
        });
        count_tv.setText(MAX_LEN + "字");
        // The add cell must stay last: the click handler, the picker limit and the upload all
        // treat the final index as that cell.
        pictures.add("-1");
        adapter = new GridImageAdapter(this, pictures, new GridImageAdapter.DeleteImgClick() {
            @Override
            public void onDeleteBtnClickListener(View view, int position) {
                // Removes by grid position, which is also the index in pictures because the
                // adapter is built over this same list.
                pictures.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        GridView gv = (GridView) findViewById(R.id.gv_publish_pics);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell, the add cell, reacts to taps; picture cells do nothing here.
                if (position == pictures.size() - 1) {
                    Intent intent = new Intent(PublishActivity.this, SelectPictureActivity.class);
                    // The size includes the add cell, so 3 pictures (size 4) allow 5 more, for a
                    // total of 8.
                    intent.putExtra("intent_max_num", 9 - pictures.size());
                    startActivityForResult(intent, REQUEST_PICTURE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null) {
            for (String path : data.getStringArrayListExtra("intent_selected_picture")) {
                // Keeps at most 8 pictures plus the add cell; further selections are dropped
                // without notice.
                if (pictures.size() < 9) {
                    String compressed = ImgUtil.compressImage(ImgUtil.GetBitmapfromSD(path), new File(path));
                    // A picture that cannot be decoded or written is skipped.
                    if (compressed != null) {
                        // Inserting at size-1 places the picture just before the "-1" add cell.
                        pictures.add(pictures.size() - 1, compressed);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getCurrentLayoutID() {
        return R.layout.activity_publish_dynamic;
    }

    @Override
    protected void LeftTopButtonClick() {
        finish();
    }

    @Override
    protected void RightTopButtonClick() {
        // Publishing is refused only when the trimmed text is empty and the add cell is the sole
        // entry.
        if (Tool.isEmpty(content_et.getText().toString().trim()) && pictures.size() == 1) {
            ToastUtil.showToastWaring(this, "发布内容不能为空！");
            return;
        }
        DialogUtils.startProgressDialog(this);
        // Any picture sends the upload first; text-only posts go straight to request 0.
        exeRequest(pictures.size() > 1 ? 1 : 0, null, interactive);
    }

    @Override
    protected void VoiceButtonClick() {
    }

    @Override
    protected void onBackKeyDown() {
        finish();
    }

    // 0 发布动态，1 上传图片（成功后接着发布）
    Interactive interactive = new Interactive() {
        @Override
        public void onPreExecute(int id) {
        }

        @Override
        public Object doInBackground(Object param, int id) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", MyApplication.getInstance().getUser_id());
            if (id == 1) {
                // The type_id "5" is sent unchanged with the multi-file upload.
                params.put("type_id", "5");
                ArrayList<File> files = new ArrayList<File>();
                // subList leaves out the trailing "-1" add cell, so only real file paths are
                // uploaded.
                for (String path : pictures.subList(0, pictures.size() - 1)) {
                    files.add(new File(path));
                }
                return RequestDataManager.GetResultByParamPics("/api/image/multiupload", params, files);
            }
            // The text is sent untrimmed, and it is sent even when empty, as long as pictures are
            // present.
            params.put("content", content_et.getText().toString());
            if (!Tool.isEmpty(image_ids)) {
                params.put("image_ids", image_ids);
            }
            return RequestDataManager.GetResultByParam("/api/userdynamic/add", params);
        }

        @Override
        public void onPostExecute(Object result, int id) {
            try {
                if (id == 1) {
                    Pictures pics = JsonDataGetApi.getObject(String.valueOf(result), new Pictures());
                    if ("0".equals(pics.getResult())) {
                        // Only the first data element's image_ids is used for the publish request.
                        image_ids = pics.getData()[0].image_ids;
                        // The progress dialog is not dismissed here, so it stays up from the
                        // upload through the publish.
                        exeRequest(0, null, interactive);
                        return;
                    }
                } else if ("0".equals(JsonDataGetApi.getObject(String.valueOf(result), new OneResult()).getResult())) {
                    DialogUtils.DismissProgressDialog();
                    ToastUtil.showImageNoTextToast(PublishActivity.this, 500, R.drawable.fabu_sucsess);
                    // The result extra is set only when the caller passed isDynamic; otherwise the
                    // activity finishes without setting a result.
                    if (getIntent().getBooleanExtra("isDynamic", false)) {
                        setResult(RESULT_OK, new Intent().putExtra("isDynamicResult", true));
                    }
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after a failed upload, a failed publish, or any exception; it closes the
            // dialog that the chained requests left open.
            DialogUtils.DismissProgressDialog();
            ToastUtil.showToastWaring(PublishActivity.this, "发布失败");
        }

        @Override
        public void onCancelled(int id) {
        }
    };
}
