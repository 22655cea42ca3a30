/*
 * A bound service that downloads the update package on its own thread, mirrors progress in one
 * ongoing notification and hands the file to the system installer. A client binds, registers a
 * callback with addCallback and calls start. start sets the application's download flag. The
 * worker clears that flag and stops the service when it ends, whether it succeeded or failed.
 */
package com.mobile.tcsm.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.ui.TabsMainActivity;
import com.mobile.tcsm.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包 (MyApplication.getApkurl()), 在通知栏显示进度, 下载完成后打开安装界面。
 * 回调收到进度 (Integer 0-100), 完成时收到 "finish"。
 */
public class DownloadService extends Service {

    /**
     * One id for every notify call, so each progress update replaces the same notification and
     * cancel removes it.
     */
    private static final int NOTIFY_ID = 1001;

    private final DownloadBinder binder = new DownloadBinder();
    /**
     * Set through the binder and read on the download thread; volatile makes a newly added
     * callback visible there.
     */
    private volatile TabsMainActivity.ICallbackResult callback;
    /**
     * Kept so start can tell whether a download is still running.
     */
    private Thread thread;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class DownloadBinder extends Binder {

        public void addCallback(TabsMainActivity.ICallbackResult cb) {
            callback = cb;
        }

        /** 开始下载; 已在下载时只重新连接, 不重复下载 */
        public void start() {
            if (thread != null && thread.isAlive()) {
                return;
            }
            MyApplication.getInstance().setDownload(true);
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    download(MyApplication.getInstance().getApkurl());
                }
            });
            thread.start();
        }
    }

    private void report(Object result) {
        // Read once so the null test and the call use the same callback even if it is replaced
        // meanwhile.
        TabsMainActivity.ICallbackResult cb = callback;
        if (cb != null) {
            cb.OnBackResult(result);
        }
    }

    private void download(String apkUrl) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 点击通知回到主界面 (onNewIntent 会重新绑定本服务)
        Intent back = new Intent(this, TabsMainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在下载")
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, back, 0));
        nm.notify(NOTIFY_ID, builder.build());
        File apk = new File(CommonUtils.MOREFUN_PATH + "update", "tcsm.apk");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            // The standard connection answers -1 when the server sends no length; the progress
            // rule below handles that.
            int total = conn.getContentLength();
            // Creates the update directory. An existing tcsm.apk is truncated and overwritten by
            // the stream below.
            apk.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buf = new byte[8192];
            long done = 0;
            int last = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                // Long arithmetic keeps done*100 from overflowing: 3,000,000 of 6,000,000 bytes
                // gives 50. With an unknown length progress stays 0 and the bar is shown as
                // indeterminate.
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                // last starts at -1, so the first chunk always posts. After that only a change of
                // whole percent posts, at most 101 times for a known length.
                if (progress != last) {
                    last = progress;
                    nm.notify(NOTIFY_ID, builder.setProgress(100, progress, total <= 0)
                            .setContentText("正在下载 " + progress + "%").build());
                    report(progress);
                }
            }
            out.close();
            in.close();
            // Removed before the installer opens, since an ongoing notification cannot be swiped
            // away.
            nm.cancel(NOTIFY_ID);
            report("finish");
            Intent install = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        } catch (Exception e) {
            // On any failure the callback gets no message. The notification turns dismissible,
            // loses its bar and reads as failed.
            e.printStackTrace();
            nm.notify(NOTIFY_ID, builder.setOngoing(false).setProgress(0, 0, false)
                    .setContentText("下载失败").build());
        }
        MyApplication.getInstance().setDownload(false);
        stopSelf();
    }
}
