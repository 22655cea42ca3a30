package cn.sharesdk.wechat.moments;

/** Stands in for ShareSDK's WechatMoments platform: its name, for ShareSDK.getPlatform. */
public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
