/*
 * Lets the user pick up to a caller-given number of gallery images and returns their file paths.
 * onCreate queries MediaStore once into a fixed path list, binds it to a grid, and keeps the
 * chosen paths in selected. Each tap toggles a path in or out of selected, refreshes the grid so
 * the checkboxes follow it, and updates the done button. Pressing done hands selected back with
 * RESULT_OK and finishes.
 */
package com.elrario.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.adapter.AdapterCommonSingleStyle;
import com.mobile.tcsm.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选图：列出MediaStore中的图片，最多选intent_max_num张（默认1张），
 * 完成后以intent_selected_picture（路径列表）返回RESULT_OK
 */
public class SelectPictureActivity extends Activity {
    /**
     * Paths in tap order; both the grid's checkboxes and the returned result read this list.
     */
    private ArrayList<String> selected = new ArrayList<String>();
    private int maxNum;
    private Button btnDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);
        // With no extra the limit is 1, so a caller must pass a larger value to allow several
        // picks.
        maxNum = getIntent().getIntExtra("intent_max_num", 1);
        btnDone = (Button) findViewById(R.id.btnSelectPictureDone);
        final List<String> paths = queryImages();
        // The empty hint shows only when the query found no images, which includes a null cursor.
        findViewById(R.id.tvSelectPictureEmpty).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        GridView gv = (GridView) findViewById(R.id.gvSelectPicture);
        final AdapterCommonSingleStyle<String> adapter = new AdapterCommonSingleStyle<String>(this, paths,
                R.layout.item_select_picture) {
            @Override
            protected void convert(ViewHolder vh, String item) {
                ImageLoader.getInstance().displayImage("file://" + item, (ImageView) vh.getView(R.id.ivSelectPicture));
                ((CheckBox) vh.getView(R.id.cbSelectPicture)).setChecked(selected.contains(item));
            }
        };
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                // Example with maxNum 3 and three paths chosen: tapping a chosen one removes it,
                // while tapping a fourth shows the limit toast and changes nothing.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= maxNum) {
                    Toast.makeText(SelectPictureActivity.this, "最多选择" + maxNum + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(path);
                }
                // Rebinds every visible cell so its checkbox matches selected again.
                adapter.notifyDataSetChanged();
                updateDone();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The same list object goes into the result, in the order the paths were picked.
                data.putStringArrayListExtra("intent_selected_picture", selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Sets the initial "(0/max)" label and disables the button before any pick.
        updateDone();
    }

    private void updateDone() {
        btnDone.setText("完成(" + selected.size() + "/" + maxNum + ")");
        // Done stays disabled while nothing is selected, so an empty result is never returned.
        btnDone.setEnabled(!selected.isEmpty());
    }

    /** 相册中的图片路径，新的在前 */
    private List<String> queryImages() {
        List<String> paths = new ArrayList<String>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is the only projected column, DATA.
                paths.add(cursor.getString(0));
            }
            // Closed once every row has been read.
            cursor.close();
        }
        return paths;
    }
}
