/*
 * Caches the child views of one row by id and stores itself in the root view's tag, so a recycled
 * row keeps its lookups. setAvatar shows either a loaded picture or a text avatar holding the
 * name's first character.
 */
package com.mobile.tcsm.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.tcsm.utils.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 通用行视图缓存：按id缓存findViewById的结果
 */
public class ViewHolder {
    private final View root;
    /**
     * Keyed by view id; an entry is filled on its first lookup.
     */
    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(View root) {
        this.root = root;
        root.setTag(this);
    }

    public View getRoot() {
        return root;
    }

    public View getView(int id) {
        View v = views.get(id);
        // A cached null also takes this branch, so an id missing from the row is looked up again
        // on every call.
        if (v == null) {
            v = root.findViewById(id);
            views.put(id, v);
        }
        return v;
    }

    /** 头像：有图片地址时显示图片，否则在文字头像上显示名字的第一个字 */
    public void setAvatar(int imageId, int letterId, String url, String name) {
        ImageView iv = (ImageView) getView(imageId);
        TextView letter = (TextView) getView(letterId);
        boolean hasImg = !Tool.isEmpty(url);
        // The two views take turns by visibility; INVISIBLE keeps each view's space, so the avatar
        // area keeps one size.
        iv.setVisibility(hasImg ? View.VISIBLE : View.INVISIBLE);
        letter.setVisibility(hasImg ? View.INVISIBLE : View.VISIBLE);
        if (hasImg) {
            ImageLoader.getInstance().displayImage(url, iv);
        } else {
            // A null or empty name leaves the letter blank; otherwise only the first char is
            // shown, so "Ann" gives "A".
            letter.setText(Tool.isEmpty(name) ? "" : name.substring(0, 1));
        }
    }
}
