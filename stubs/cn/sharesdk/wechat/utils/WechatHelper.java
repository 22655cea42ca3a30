package cn.sharesdk.wechat.utils;

import cn.sharesdk.framework.Platform;

/** Stands in for ShareSDK's WechatHelper: its share params are the framework's. */
public class WechatHelper {

    public static class ShareParams extends Platform.ShareParams {
    }
}
