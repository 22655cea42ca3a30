package cn.sharesdk.tencent.qzone;

/** Stands in for ShareSDK's QZone platform: its name, for ShareSDK.getPlatform. */
public class QZone {

    public static final String NAME = "QZone";
}
