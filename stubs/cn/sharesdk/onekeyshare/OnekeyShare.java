package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * Stands in for ShareSDK's OnekeyShare: show() shares the set content straight to the set
 * platform (recorded by ShareSDK, nothing leaves the machine). With no platform set the real
 * one offers a chooser; the stand-in has none and shares nothing.
 */
public class OnekeyShare {

    private final HashMap<String, Object> values = new HashMap<String, Object>();
    private String platform;
    private PlatformActionListener callback;

    public void setTitle(String title) {
        values.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        values.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        values.put("text", text);
    }

    public void setViewToShare(View view) {
        values.put("viewToShare", view);
    }

    public void setImagePath(String imagePath) {
        values.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        values.put("url", url);
    }

    public void setComment(String comment) {
        values.put("comment", comment);
    }

    public void setSite(String site) {
        values.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        values.put("siteUrl", siteUrl);
    }

    public void setVenueName(String venueName) {
        values.put("venueName", venueName);
    }

    public void setVenueDescription(String venueDescription) {
        values.put("venueDescription", venueDescription);
    }

    /** Silent: share without an edit page; the stand-in never shows one. */
    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** Dialog-style edit page; the stand-in shows none. */
    public void setDialogMode() {
    }

    /** No single sign-on; the stand-in signs in to nothing. */
    public void disableSSOWhenAuthorize() {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        if (platform == null) {
            return;
        }
        Platform p = ShareSDK.getPlatform(context, platform);
        p.setPlatformActionListener(callback);
        p.share(new Platform.ShareParams() {
            {
                values.putAll(OnekeyShare.this.values);
            }
        });
    }
}
