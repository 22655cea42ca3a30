/*
 * Describes one entry of the chat send-type panel as an icon resource and a label, and builds the
 * fixed list of entries.
 */
package com.elrario.chat.bean;

import com.calvania.samecitybusiness.organization.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天“+”面板中的发送类型：0 相册图片，1 拍照
 */
public class BeanSenderType {
    private int icon;
    private String typeName;

    public BeanSenderType() {
    }

    public BeanSenderType(int icon, String typeName) {
        this.icon = icon;
        this.typeName = typeName;
    }

    /** 顺序与聊天页的点击位置对应 */
    public List<BeanSenderType> init() {
        // A new list on each call; index 0 is the picture entry and index 1 the camera entry,
        // matching the click positions.
        List<BeanSenderType> list = new ArrayList<BeanSenderType>();
        list.add(new BeanSenderType(R.drawable.chat_sendtype_pic, "图片"));
        list.add(new BeanSenderType(R.drawable.chat_sendtype_camera, "拍照"));
        return list;
    }

    public int getIcon() {
        return icon;
    }

    public String getTypeName() {
        return typeName;
    }
}
