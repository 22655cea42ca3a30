/*
 * Supplies one grid page of emoji images for a given emoji type. The page holds 20 face cells,
 * taken from the type's map starting at pageIndex*20, followed by a delete cell. Cells past the
 * end of the map are blank and disabled, so clicks arrive only for real faces and the delete cell.
 */
package com.elrario.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvania.samecitybusiness.organization.R;
import com.elrario.chat.manager.EmojiManager;

import java.util.Map;

/**
 * 一页表情：NUM(20)个表情格，最后一格为删除键；不足一页的格子为空且不可点
 */
public class FaceAdapter extends BaseAdapter {
    public static final int NUM = 20;
    private Context mContext;
    private Object[] faces, keys;
    private int start;

    public FaceAdapter(Context context, int pageIndex, String emojiType) {
        this.mContext = context;
        Map faceMap = EmojiManager.getInstance().getWantedFaceType(emojiType);
        // Relies on values() and keySet() iterating in the same order, so index i pairs a face
        // image with its key.
        this.faces = faceMap.values().toArray();
        this.keys = faceMap.keySet().toArray();
        // Example: page 1 of a 25-face map starts at 20, so positions 0-4 show faces 20-24 and
        // positions 5-19 stay blank.
        this.start = pageIndex * NUM;
    }

    @Override
    public int getCount() {
        // Twenty face cells plus the delete cell at index NUM.
        return NUM + 1;
    }

    @Override
    public Object getItem(int position) {
        return hasFace(position) ? faces[start + position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean hasFace(int position) {
        return position < NUM && start + position < faces.length;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the grid consult isEnabled, which keeps blank cells unclickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return position == NUM || hasFace(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
        // 32 dp in pixels, e.g. 96 px at density 3.
        int size = (int) (32 * mContext.getResources().getDisplayMetrics().density);
        iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
        iv.setContentDescription(hasFace(position) ? (String) keys[start + position] : null);
        if (position == NUM) {
            iv.setImageResource(R.drawable.emoji_delete);
        } else if (hasFace(position)) {
            // Map values are used as drawable resource ids, so they must be Integers.
            iv.setImageResource((Integer) faces[start + position]);
        } else {
            iv.setImageDrawable(null);
        }
        return iv;
    }
}
