/*
 * Drives the app under Robolectric the way a device and its user would. The constructor starts a
 * Backend and points the app's request code at its url. Each run() line then acts on the screen
 * (tap, type, choose rows, hold, pull, back, let time pass, open an activity, post a form, save a
 * picture) and returns the resulting screen as text. After every action, settle() runs the main
 * looper, starts the activities and services the app asked for, and ends finished activities while
 * handing their results back to the caller. It keeps going until the looper, this process's busy
 * threads and the backend are all quiet. Activities live on the driver's own stack of Entry
 * records, and the printed screen is built from the top activity, its dialogs and the latest
 * popup, followed by the crashes, toasts, notifications and outside intents gathered since the
 * last print.
 */
package com.mobile.tcsm.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.iflytek.cloud.SpeechRecognizer;
import com.mobile.tcsm.services.RequestDataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import standin.backend.Backend;

/**
 * Runs the app under Robolectric as a device would: starts the launcher activity, the activities
 * and services the app starts, hands setResult data back on finish(), lets time pass, and prints
 * the screen. Commands are listed in the README. Used by start.sh (through {@link Start}) and the tests.
 */
public class Driver {
    /**
     * Started by the constructor; its url() is what the app is told to call, and server() posts to
     * the same url.
     */
    public final Backend backend;
    public final Application app;
    /**
     * Activities started through this driver, oldest first, with the top screen last; this list,
     * not Robolectric, decides which screen is shown and which one gets a result.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * Service controllers by class name, filled by bindServices and startService; a stop removes
     * the entry and destroys it.
     */
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private final Set<Dialog> dialogsSeen = new HashSet<>();
    /**
     * Lines gathered since the last screen(), which appends them and then empties this buffer.
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * Keys of notifications already reported, so each one prints once while it stays active.
     */
    private final Set<String> notesSeen = new HashSet<>();
    /**
     * Index of the first entry in Robolectric's shown-toast list that has not been reported yet.
     */
    private int toastsSeen;
    /**
     * The file that the next gallery, camera or crop request answers with; the pick command sets
     * it.
     */
    public File pickFile;
    /** Exceptions no code caught on other threads (a device would stop the app): printed as crashes. */
    private final List<Throwable> uncaught = java.util.Collections.synchronizedList(new ArrayList<Throwable>());

    /** The device's photo album: the files picked so far, newest first. */
    static final List<String> album = new ArrayList<>();

    /** The media store, as far as the app reads it: the album's image paths. */
    public static class Album extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One DATA column with one row per album path, in list order so the newest pick comes
            // first; uri, projection, selection and sort order are ignored.
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : album) {
                c.addRow(new Object[] {path});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // "scan_file": the system asks the media store to take in a file it is given
            android.os.Bundle b = new android.os.Bundle();
            // Replies with the argument as a file URI under EXTRA_STREAM; a null arg turns into
            // the path "null" through String.valueOf.
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(String.valueOf(arg))));
            return b;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            // Writes are not taken in: insert returns null, and delete and update change nothing
            // and report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * One stacked activity: its controller and instance, the intent that started it, and the
     * activity that started it. That intent is also the request its result is matched against; the
     * starting activity is null for launch and open.
     */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        Activity caller;
    }

    /** Starts the backend stand-in (seeded from seedPath when given) and points the app at it. */
    public Driver(String seedPath) {
        try {
            backend = Backend.start(0, seedPath);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        // Set before any activity starts, so the app's first requests already use the backend's
        // url.
        System.setProperty("tcsm.server", backend.url());
        RequestDataManager.pathUrl = backend.url();
        app = RuntimeEnvironment.getApplication();
        // Replaces the JVM-wide handler: an exception that escapes any thread is queued here and
        // printed as a crash by the next settle().
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> uncaught.add(ex));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // album is static and shared by every Driver in the JVM, so each new Driver starts with it
        // empty.
        album.clear();
        // Registers Album under "media", the MediaStore authority, so the app's media queries and
        // calls reach it.
        Robolectric.buildContentProvider(Album.class).create("media");
        // Builds the manifest's services now, so bindService can reach them from the first
        // activity on.
        bindServices();
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public Driver launch() {
        // startActivity resolves this launch intent to the manifest's launcher activity; the
        // caller is null, so no result is handed back.
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        startActivity(main, null);
        settle();
        return this;
    }

    /** Closes every screen and launches again, as a user reopening the app does. */
    public Driver relaunch() {
        // finish() only marks each activity; the settle() below ends and destroys them, so
        // launch() starts on an empty stack.
        for (Entry e : new ArrayList<>(stack)) {
            e.activity.finish();
        }
        settle();
        return launch();
    }

    public void stop() {
        // Every screen is ended and settled before the backend stops, so their teardown still runs
        // while it is up.
        for (Entry e : new ArrayList<>(stack)) {
            e.activity.finish();
        }
        settle();
        backend.stop();
    }

    public Activity top() {
        // Null once every screen has ended.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    // ------------------------------------------------------------------ commands

    /** Runs one command line and returns what it prints (the screen after it). */
    public String run(String line) {
        // The first word is the command and everything after it is arg, inner spacing included:
        // "type name  A B" gives arg "name  A B", which type then splits into the id "name" and
        // the text "A B".
        String[] w = line.trim().split("\\s+", 2);
        String cmd = w[0];
        String arg = w.length > 1 ? w[1] : "";
        StringBuilder pre = new StringBuilder();
        try {
            switch (cmd) {
                // A blank line, or one whose first word is exactly "#", returns at once, with no
                // settle and no screen.
                case "":
                case "#":
                    return "";
                case "show":
                    break;
                case "click":
                    tap(arg, false, pre);
                    break;
                case "longclick":
                    tap(arg, true, pre);
                    break;
                case "type": {
                    String[] a = arg.split("\\s+", 2);
                    type(a[0], a.length > 1 ? a[1] : "", pre);
                    break;
                }
                case "item":
                case "longitem": {
                    String[] a = arg.split("\\s+", 3);
                    // a[1] must be an integer; a missing or bad one throws, and the catch below
                    // prints that as a crash.
                    item(a[0], Integer.parseInt(a[1]), cmd.equals("longitem"), a.length > 2 ? a[2] : null, pre);
                    break;
                }
                case "back":
                    back();
                    break;
                case "hold": {
                    String[] a = arg.split("\\s+");
                    hold(a[0], Long.parseLong(a[1]), pre);
                    break;
                }
                case "pull": {
                    String[] a = arg.split("\\s+");
                    // Any second word other than "up" gives a pull down.
                    pull(a[0], a.length > 1 && a[1].equals("up"), pre);
                    break;
                }
                case "wait":
                    passTime(Long.parseLong(arg.trim()));
                    break;
                case "open":
                    open(arg, pre);
                    break;
                case "sms":
                    // Fills the named field with backend.lastCode(), as if the user had typed it.
                    type(arg.trim(), backend.lastCode(), pre);
                    break;
                case "say":
                    SpeechRecognizer.hear(arg);
                    break;
                case "pick":
                    // Made absolute and put at the front of the album even when the file does not
                    // exist; the printed line tells which case applies.
                    pickFile = new File(arg.trim()).getAbsoluteFile();
                    album.add(0, pickFile.getPath());
                    pre.append(pickFile.exists() ? "next pick: " + pickFile : "no such file: " + pickFile).append('\n');
                    break;
                case "push":
                    PushManager.deliver(app, arg);
                    break;
                case "server":
                    pre.append(server(arg)).append('\n');
                    break;
                case "shot":
                    pre.append(shot(arg.trim())).append('\n');
                    break;
                default:
                    pre.append("unknown command: ").append(cmd).append('\n');
            }
        } catch (Throwable t) {
            crash(t);
        }
        // Runs after every command, so the printed screen already shows the command's effects.
        settle();
        return pre + screen();
    }

    private void tap(String what, boolean longTap, StringBuilder pre) throws Exception {
        View v = find(what);
        // When no view matches, a short tap tries the active notifications; a long tap never does.
        if (v == null && !longTap && tapNotification(what)) {
            return;
        }
        if (v == null) {
            pre.append("no visible view: ").append(what).append('\n');
            return;
        }
        View c = v;
        // Climbs from the matched view to the first ancestor that takes this kind of tap. It stops
        // early at a list row (a direct child of an AdapterView) that does not take it, so a label
        // inside a plain row ends at the row.
        while (c != null && !(longTap ? c.isLongClickable() : c.isClickable())
                && !(c.getParent() instanceof AdapterView)) {
            c = c.getParent() instanceof View ? (View) c.getParent() : null;
        }
        // Such a row is tapped the way its list would tap it, through rowClick, so the item
        // listeners run.
        if (c != null && !(longTap ? c.isLongClickable() : c.isClickable()) && c.getParent() instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) c.getParent();
            int pos = av.getPositionForView(c);
            rowClick(av, pos, c, longTap);
            return;
        }
        // When no ancestor takes the tap, c is null and the matched view itself gets it.
        View t = c != null ? c : v;
        if (longTap) {
            t.performLongClick();
        } else {
            t.performClick();
        }
    }

    private void type(String id, String text, StringBuilder pre) {
        View v = find(id);
        // Dates come as y-m-d with the month counted from 1; it is lowered by one because
        // DatePicker counts months from 0.
        if (v instanceof android.widget.DatePicker) {
            String[] ymd = text.split("-");
            ((android.widget.DatePicker) v).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
            return;
        }
        if (v instanceof android.widget.TimePicker) {
            // Times come as h:m, the hour in 24-hour form.
            String[] hm = text.split(":");
            ((android.widget.TimePicker) v).setHour(Integer.parseInt(hm[0]));
            ((android.widget.TimePicker) v).setMinute(Integer.parseInt(hm[1]));
            return;
        }
        // find() can match any view by its text, but only a TextView, EditText included, can be
        // typed into.
        if (!(v instanceof TextView)) {
            pre.append("no visible text field: ").append(id).append('\n');
            return;
        }
        // The field takes focus first, as a user tapping into it would; then the whole text is
        // replaced and the cursor placed at its end.
        v.requestFocus();
        ((TextView) v).setText(text);
        if (v instanceof EditText) {
            ((EditText) v).setSelection(text.length());
        }
    }

    /** Taps row n (or, when inner is given, the view with that id or text inside row n). */
    private void item(String id, int n, boolean longTap, String inner, StringBuilder pre) {
        View v = find(id);
        // A container that is neither a list nor a pager is searched depth-first for the first
        // list or pager inside it.
        if (v instanceof ViewGroup && !(v instanceof ViewPager) && !(v instanceof AdapterView)) {
            v = listIn((ViewGroup) v);
        }
        // For a pager, n is the page index, set without animation.
        if (v instanceof ViewPager) {
            ((ViewPager) v).setCurrentItem(n, false);
        } else if (v instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) v;
            // n is checked against the adapter's count, not against the rows on screen, so rows
            // scrolled out of view can still be tapped.
            if (av.getAdapter() == null || n >= av.getAdapter().getCount()) {
                pre.append("no row ").append(n).append(" in ").append(id).append('\n');
                return;
            }
            // Uses the on-screen row when there is one, else a fresh view from the adapter.
            View row = rowView(av, n);
            // inner is looked up inside that row only, by id name first and then by text.
            View t = inner == null ? null : find(row, inner, true);
            if (inner != null && t == null) {
                t = find(row, inner, false);
            }
            if (inner == null) {
                rowClick(av, n, row, longTap);
            } else if (t == null) {
                pre.append("no ").append(inner).append(" in row ").append(n).append('\n');
            } else {
                // Climbs to the first ancestor that takes the tap, never past the row itself.
                while (t != row && !(longTap ? t.isLongClickable() : t.isClickable()) && t.getParent() instanceof View) {
                    t = (View) t.getParent();
                }
                if (longTap) {
                    t.performLongClick();
                } else {
                    t.performClick();
                }
            }
        } else {
            pre.append("no visible list, grid or pager: ").append(id).append('\n');
        }
    }

    /**
     * Depth-first in child order; returns the first AdapterView or ViewPager it meets, or null.
     */
    private static View listIn(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof AdapterView || c instanceof ViewPager) {
                return c;
            }
            View f = c instanceof ViewGroup ? listIn((ViewGroup) c) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Opens the notification with this title or text, as tapping it in the status bar does. */
    private boolean tapNotification(String what) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : shadowOf(nm).getActiveNotifications()) {
            Notification n = sbn.getNotification();
            // The whole title or the whole text must match; String.valueOf turns a missing one
            // into "null".
            if (what.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || what.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                // An auto-cancel notification is removed first, as the status bar does, and then
                // its content intent is sent.
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    nm.cancel(sbn.getTag(), sbn.getId());
                }
                if (n.contentIntent != null) {
                    n.contentIntent.send();
                }
                // Counts as tapped even when the notification has no content intent.
                return true;
            }
        }
        return false;
    }

    /** Presses the view for ms of device time, then lets go (e.g. a hold-to-talk button). */
    private void hold(String id, long ms, StringBuilder pre) {
        View v = find(id);
        if (v == null) {
            pre.append("no visible view: ").append(id).append('\n');
            return;
        }
        // The press lands at the view's centre in window coordinates and goes through the root
        // view, so parents can intercept it as they would a real touch.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t0 = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t0, t0, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        v.getRootView().dispatchTouchEvent(down);
        down.recycle();
        // The looper runs between down and up, so timers started by the press fire before the
        // release.
        passTime(ms);
        long t1 = android.os.SystemClock.uptimeMillis();
        // The up keeps the down's downTime t0, so the two events form one gesture.
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t0, t1, android.view.MotionEvent.ACTION_UP, x, y, 0);
        v.getRootView().dispatchTouchEvent(up);
        up.recycle();
    }

    /** Drags a finger down over the view (up: from its bottom towards its top), as a pull to refresh or to load more. */
    private void pull(String id, boolean up, StringBuilder pre) {
        View v = find(id);
        if (v == null) {
            pre.append("no visible view: ").append(id).append('\n');
            return;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        float x = at[0] + v.getWidth() / 2f;
        // Starts 10% below the view's top for a pull down and 90% for a pull up.
        float y = at[1] + v.getHeight() * (up ? 0.9f : 0.1f);
        View list = v instanceof AdapterView ? v : v instanceof ViewGroup ? listIn((ViewGroup) v) : null;
        if (up && list instanceof ViewGroup && ((ViewGroup) list).getChildCount() > 0) {
            // from the last row, not from the empty space below a short list
            View last = ((ViewGroup) list).getChildAt(((ViewGroup) list).getChildCount() - 1);
            last.getLocationInWindow(at);
            // Uses the higher of the two points, so a pull up on a short list starts on its last
            // row.
            y = Math.min(y, at[1] + last.getHeight() / 2f);
        }
        // The travel is 70% of the view's height; on a 1000px view the drag is 700px, which a
        // PullRefreshLayout halves to a 350px scroll.
        float dy = v.getHeight() * 0.7f * (up ? -1 : 1);
        long t0 = android.os.SystemClock.uptimeMillis();
        // Thirteen events 20ms apart: a down, eleven moves that reach the full travel at i = 11,
        // and an up at the same point as the last move.
        for (int i = 0; i <= 12; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == 12 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            float yi = y + dy * Math.min(i, 11) / 11f;
            android.view.MotionEvent ev = android.view.MotionEvent.obtain(t0, t0 + i * 20L, action, x, yi, 0);
            root.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    private void rowClick(AdapterView<?> av, int n, View row, boolean longTap) {
        long itemId = av.getAdapter().getItemId(n);
        if (longTap) {
            // A long tap calls the list's long-click listener directly, or long-presses the row
            // when the list has none; a short tap goes through performItemClick.
            if (av.getOnItemLongClickListener() != null) {
                av.getOnItemLongClickListener().onItemLongClick(av, row, n, itemId);
            } else {
                row.performLongClick();
            }
        } else {
            av.performItemClick(row, n, itemId);
        }
    }

    private void back() {
        // Back goes to the newest visible dialog first, then to a showing popup, and only then to
        // the top activity as a key down and up pair.
        Dialog d = topDialog();
        if (d != null) {
            d.onBackPressed();
            return;
        }
        PopupWindow p = popup();
        if (p != null) {
            p.dismiss();
            return;
        }
        Activity a = top();
        if (a != null) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    /** Lets ms of device time pass, in small steps so that requests and handlers interleave. */
    public void passTime(long ms) {
        // Steps of 100ms, the last one shorter, so 250 runs 100, 100 and 50. A settle() after each
        // step lets other threads answer before the clock moves on; zero or a negative ms does
        // nothing.
        for (long done = 0; done < ms; done += 100) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Math.min(100, ms - done), TimeUnit.MILLISECONDS);
            } catch (Throwable t) {
                // A crash in one step is printed and the remaining time still passes.
                crash(t);
            }
            settle();
        }
    }

    private void open(String arg, StringBuilder pre) throws Exception {
        String[] a = arg.trim().split("\\s+");
        String cls = null;
        // Matches a manifest activity by its full name or by its trailing class name; when several
        // match, the last one in manifest order wins.
        for (android.content.pm.ActivityInfo ai : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (ai.name.equals(a[0]) || ai.name.endsWith("." + a[0])) {
                cls = ai.name;
            }
        }
        if (cls == null) {
            pre.append("no such activity: ").append(a[0]).append('\n');
            return;
        }
        // The caller is null, so the opened activity's result goes nowhere.
        Intent in = new Intent().setClassName(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (int i = 1; i < a.length; i++) {
            int eq = a[i].indexOf('=');
            // Each further word is key=value, added as a String extra; a word without "=" throws,
            // and run() prints that as a crash.
            in.putExtra(a[i].substring(0, eq), a[i].substring(eq + 1));
        }
        startActivity(in, null);
    }

    /** Posts a form to the backend stand-in, as another user's phone would; returns the reply. */
    public String server(String arg) throws Exception {
        String[] a = arg.trim().split("\\s+");
        StringBuilder body = new StringBuilder();
        for (int i = 1; i < a.length; i++) {
            int eq = a[i].indexOf('=');
            // Words after the path become a URL-encoded form body: "/x name=A&B n=2" sends
            // name=A%26B&n=2.
            body.append(i > 1 ? "&" : "").append(URLEncoder.encode(a[i].substring(0, eq), "UTF-8"))
                    .append('=').append(URLEncoder.encode(a[i].substring(eq + 1), "UTF-8"));
        }
        // a[0] is appended to backend.url() exactly as given.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + a[0]).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes("UTF-8"));
        }
        // Codes of 400 and above are read from the error stream, so a failure's reply text is
        // shown too.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return "server: " + new String(readAll(in), "UTF-8");
    }

    private String shot(String path) throws Exception {
        Activity a = top();
        if (a == null) {
            return "nothing to shoot";
        }
        View root = a.getWindow().getDecorView();
        // At least 1x1, because createBitmap rejects a zero size, which a window that has not been
        // laid out yet would give.
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            // Dialogs are drawn centred and the popup along the bottom edge; their real window
            // positions are not used.
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        PopupWindow p = popup();
        if (p != null && p.getContentView() != null) {
            View pv = p.getContentView().getRootView();
            canvas.save();
            canvas.translate(0, h - pv.getHeight());
            pv.draw(canvas);
            canvas.restore();
        }
        File f = new File(path).getAbsoluteFile();
        try (FileOutputStream o = new FileOutputStream(f)) {
            // PNG at full quality; a relative path is taken from the working directory.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return "saved " + f + " (" + w + "x" + h + ")";
    }

    // ------------------------------------------------------------------ the device's side

    /** Runs what is due now, starts what the app started, ends what it finished, until quiet. */
    public void settle() {
        // quietSince restarts whenever something happens; the loop ends after 300ms of real time
        // with nothing happening, or after 20s in any case.
        long quietSince = System.nanoTime();
        long start = quietSince;
        int frames = 0;
        while (true) {
            boolean did = false;
            try {
                ShadowLooper main = shadowOf(Looper.getMainLooper());
                // Runs everything due now. Once the looper is idle, it advances up to ten 16ms
                // frames per settle call, so layout and short animations can run; those frames do
                // not count as activity.
                if (!main.isIdle()) {
                    main.idle();
                    did = true;
                } else if (frames++ < 10) {
                    // a few display frames, so that layout and short animations run
                    main.idleFor(16, TimeUnit.MILLISECONDS);
                }
            } catch (Throwable t) {
                crash(t);
                did = true;
            }
            // Activities and services started or ended count as activity, as do crashes.
            did |= startsAndEnds();
            // Exceptions queued from other threads are printed here on the calling thread, in the
            // order they arrived.
            while (!uncaught.isEmpty()) {
                crash(uncaught.remove(0));
            }
            // A busy background thread or backend keeps the loop going with an idle looper, so
            // replies can still arrive and post to it.
            if (did || backgroundBusy()) {
                quietSince = System.nanoTime();
            }
            long now = System.nanoTime();
            if (now - quietSince > 300_000_000L || now - start > 20_000_000_000L) {
                break;
            }
            try {
                // A real-time pause that gives other threads time to run; the device clock only
                // moves in the frames above.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
        // Toasts and notifications are gathered once, after the loop ends.
        noteEvents();
    }

    /** True while some thread other than the main one runs the app's or its libraries' code. */
    private boolean backgroundBusy() {
        // Any request the backend reports in flight counts as busy.
        if (backend.inFlight() > 0) {
            return true;
        }
        Thread me = Thread.currentThread();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            // Only RUNNABLE threads other than the caller count; waiting or sleeping ones, such as
            // idle pool threads, do not.
            if (t == me || t.getState() != Thread.State.RUNNABLE) {
                continue;
            }
            for (StackTraceElement f : e.getValue()) {
                String c = f.getClassName();
                // Busy when any frame of the thread's stack is in one of these package prefixes.
                if (c.startsWith("com.mobile.tcsm") || c.startsWith("com.android.volley")
                        || c.startsWith("com.squareup.okhttp") || c.startsWith("net.tsz")
                        || c.startsWith("com.nostra13")) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean startsAndEnds() {
        boolean did = false;
        Intent in;
        // Each activity the app started is stacked with the current top as its caller, so a result
        // it sets goes back there.
        while ((in = shadowOf(app).getNextStartedActivity()) != null) {
            startActivity(in, top());
            did = true;
        }
        while ((in = shadowOf(app).getNextStartedService()) != null) {
            startService(in);
            did = true;
        }
        while ((in = shadowOf(app).getNextStoppedService()) != null) {
            // The controller is destroyed only if this driver created it; an unknown service is
            // just dropped from the queue.
            ServiceController<?> sc = services.remove(in.getComponent().getClassName());
            if (sc != null) {
                sc.destroy();
            }
            did = true;
        }
        // Walks from the top down, so removing an entry does not shift the indexes still to visit.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.activity.isFinishing() || e.activity.isDestroyed()) {
                end(e);
                did = true;
            }
        }
        return did;
    }

    private void startActivity(Intent in, Activity caller) {
        ComponentName cn = in.getComponent();
        // An implicit intent is kept only when it resolves to an activity of this package;
        // otherwise cn stays null.
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(in, 0);
            if (ri != null && ri.activityInfo != null && app.getPackageName().equals(ri.activityInfo.packageName)) {
                cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
        }
        // Leaves the app when the intent does not resolve, or when the class is in another package
        // and has none of isOwnClass's prefixes.
        if (cn == null || !app.getPackageName().equals(cn.getPackageName()) && !isOwnClass(cn.getClassName())) {
            external(in, caller);
            return;
        }
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // CLEAR_TOP marks an existing instance of the class, and every entry above it, as
        // finishing. The new instance is still stacked on top, and settle() ends the marked ones
        // later.
        if ((in.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (Entry e : stack) {
                if (e.activity.getClass().getName().equals(cn.getClassName())) {
                    for (Entry above : stack.subList(stack.indexOf(e) + 1, stack.size())) {
                        above.activity.finish();
                    }
                    e.activity.finish();
                }
            }
        }
        try {
            // The old top is paused before the new activity is built and stopped only after its
            // setup, the order a device uses.
            if (top != null && !top.activity.isFinishing()) {
                top.controller.pause();
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            Entry e = new Entry();
            e.intent = in;
            e.caller = caller;
            // The component is rewritten under this app's package, so a class accepted only by its
            // prefix still runs as part of the app.
            e.controller = Robolectric.buildActivity(cls, in.setComponent(new ComponentName(app, cn.getClassName())));
            e.activity = e.controller.get();
            // Runs before setup(), so onCreate inflates its layout with the activity as context.
            deviceContext(e.activity);
            // Stacked before setup(), so top() already returns the new activity while its onCreate
            // runs.
            stack.add(e);
            e.controller.setup();
            if (top != null && !top.activity.isFinishing()) {
                top.controller.stop();
            }
        } catch (Throwable t) {
            // A failure is printed; an entry already stacked stays there.
            crash(t);
        }
    }

    /** On a device an activity's base context answers for the activity (its inflater, android:onClick); make it so here. */
    private static void deviceContext(Activity a) throws Exception {
        Context base = a.getBaseContext();
        // Reaches the base context's private setOuterContext and mServiceCache by reflection; if
        // either is missing the call throws, and startActivity's catch prints that as a crash.
        java.lang.reflect.Method m = base.getClass().getDeclaredMethod("setOuterContext", Context.class);
        m.setAccessible(true);
        m.invoke(base, a);
        // the inflater it made while attaching knew the application: let it make a new one
        java.lang.reflect.Field f = base.getClass().getDeclaredField("mServiceCache");
        f.setAccessible(true);
        Object[] cache = (Object[]) f.get(base);
        for (int i = 0; i < cache.length; i++) {
            if (cache[i] instanceof android.view.LayoutInflater) {
                cache[i] = null;
            }
        }
    }

    /**
     * Class name prefixes treated as the app's own even when the intent names another package.
     */
    private boolean isOwnClass(String name) {
        return name.startsWith("com.mobile.tcsm") || name.startsWith("com.elrario") || name.startsWith("net.tsz");
    }

    private void end(Entry e) {
        // wasTop decides the lifecycle calls: ending a covered screen only stops and destroys it.
        boolean wasTop = stack.get(stack.size() - 1) == e;
        stack.remove(e);
        try {
            if (wasTop) {
                e.controller.pause();
            }
            Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (wasTop && below != null) {
                // Same order as on a device: the finishing top pauses, the screen below restarts,
                // receives the result and then resumes, and the finished one is stopped and
                // destroyed last.
                below.controller.restart();
            }
            // A result goes back only while the caller is still stacked; the original intent tells
            // which request it answers.
            if (e.caller != null && stackHas(e.caller)) {
                deliver(e.caller, e.intent, shadowOf(e.activity).getResultCode(), shadowOf(e.activity).getResultIntent());
            }
            if (wasTop && below != null) {
                below.controller.resume();
            }
            e.controller.stop().destroy();
        } catch (Throwable t) {
            crash(t);
        }
    }

    private boolean stackHas(Activity a) {
        for (Entry e : stack) {
            if (e.activity == a) {
                return true;
            }
        }
        return false;
    }

    private void deliver(Activity caller, Intent request, int code, Intent data) {
        try {
            shadowOf(caller).receiveResult(request, code, data);
        } catch (RuntimeException e) {
            if (!String.valueOf(e.getMessage()).startsWith("No intent matches")) {
                crash(e);
            } // else started with startActivity: nobody waits for a result
        }
    }

    /**
     * An intent no screen of the app answers: the gallery, camera and crop answer with the picked file, as
     * a device does: the gallery with its URI, the camera without an output file with a thumbnail bitmap.
     */
    private void external(Intent in, Activity caller) {
        String act = in.getAction();
        // Logged even when no caller waits for a result.
        events.append("external: ").append(act).append(in.getData() != null ? " " + in.getData() : "").append('\n');
        if (caller == null) {
            return;
        }
        // Defaults to a cancelled result; only an existing source file turns it into RESULT_OK.
        int code = Activity.RESULT_CANCELED;
        Intent data = null;
        boolean picker = Intent.ACTION_PICK.equals(act) || Intent.ACTION_GET_CONTENT.equals(act)
                || MediaStore.ACTION_IMAGE_CAPTURE.equals(act) || "com.android.camera.action.CROP".equals(act);
        File src = pickFile;
        // A crop takes its source from the intent's own data path instead of pickFile.
        if ("com.android.camera.action.CROP".equals(act) && in.getData() != null && in.getData().getPath() != null) {
            src = new File(in.getData().getPath());
        }
        if (picker && src != null && src.exists()) {
            try {
                // Pick and get-content answers carry the file URI; the camera's answer carries
                // none.
                data = new Intent().setData(MediaStore.ACTION_IMAGE_CAPTURE.equals(act) ? null : Uri.fromFile(src));
                Object out = in.getExtras() == null ? null : in.getExtras().get(MediaStore.EXTRA_OUTPUT);
                // With EXTRA_OUTPUT, the source is copied to that path unchanged and the result
                // data points to it.
                if (out instanceof Uri && ((Uri) out).getPath() != null) {
                    File dst = new File(((Uri) out).getPath());
                    dst.getParentFile().mkdirs();
                    Files.copy(src.toPath(), dst.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    data.setData((Uri) out);
                } else if (!Intent.ACTION_GET_CONTENT.equals(act) && !Intent.ACTION_PICK.equals(act)) {
                    int size = in.getIntExtra("outputX", 300);
                    Bitmap b = BitmapFactory.decodeFile(src.getPath());
                    if (b != null) {
                        data.putExtra("data", Bitmap.createScaledBitmap(b, size, size * b.getHeight() / b.getWidth(), true));
                    }
                }
                code = Activity.RESULT_OK;
            } catch (Exception ex) {
                crash(ex);
            }
        }
        deliver(caller, in, code, data);
    }

    private void startService(Intent in) {
        String name = in.getComponent().getClassName();
        try {
            ServiceController<?> sc = services.get(name);
            // One controller per service class: the first start creates it, and each later start
            // sends another onStartCommand to the same instance.
            if (sc == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                sc = Robolectric.buildService(cls, in).create();
                services.put(name, sc);
            }
            sc.withIntent(in).startCommand(0, 1);
        } catch (Throwable t) {
            crash(t);
        }
    }

    /** Makes bindService reach the app's own services, as the system would. */
    private void bindServices() {
        try {
            // Builds every manifest service once. Those whose onBind returns a binder stay created
            // and are registered for bindService; the rest are destroyed at once.
            ServiceInfo[] all = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo si : all == null ? new ServiceInfo[0] : all) {
                Intent in = new Intent().setClassName(app, si.name);
                ComponentName cn = new ComponentName(app, si.name);
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(si.name);
                ServiceController<?> sc = Robolectric.buildService(cls, in).create();
                android.os.IBinder binder = sc.get().onBind(in);
                if (binder != null) {
                    services.put(si.name, sc);
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(in, cn, binder);
                } else {
                    sc.destroy();
                }
            }
        } catch (Exception e) {
            // One failing service stops the services after it from being set up, since the catch
            // is outside the loop.
            crash(e);
        }
    }

    private void crash(Throwable t) {
        // Prints only the innermost cause, with at most its first six stack frames.
        Throwable root = t;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        events.append("crash: ").append(root).append('\n');
        int n = 0;
        for (StackTraceElement f : root.getStackTrace()) {
            if (n++ < 6) {
                events.append("    at ").append(f).append('\n');
            }
        }
    }

    // ------------------------------------------------------------------ reading the screen

    private Dialog topDialog() {
        List<Dialog> shown = dialogs();
        // The last dialog in shown order counts as the topmost one.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** The dialogs showing over the top screen (a covered screen's dialogs are out of sight). */
    private List<Dialog> dialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            // The dialog's context is unwrapped down to its activity; a dialog with no activity
            // behind it always counts.
            while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && (!(c instanceof Activity) || c == top())) {
                out.add(d);
            }
        }
        return out;
    }

    private PopupWindow popup() {
        // Only the most recently shown popup is considered, and only while it shows.
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        // a field's error bubble is printed with its field
        return p != null && p.isShowing() && !p.getClass().getName().endsWith("ErrorPopup") ? p : null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> shown = dialogs();
        // Search order for find(): dialogs newest first, then the popup, then the top activity, so
        // a view in front wins over one beneath it with the same id or text.
        for (int i = shown.size() - 1; i >= 0; i--) {
            roots.add(shown.get(i).getWindow().getDecorView());
        }
        PopupWindow p = popup();
        if (p != null && p.getContentView() != null) {
            roots.add(p.getContentView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** The visible view with this id name, else the visible one showing this text (or description). */
    public View find(String what) {
        // Every root is searched by id before any root is searched by text, so an id match beneath
        // a dialog beats a text match inside it.
        for (View root : roots()) {
            View v = find(root, what, true);
            if (v != null) {
                return v;
            }
        }
        for (View root : roots()) {
            View v = find(root, what, false);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private View find(View v, String what, boolean byId) {
        // An invisible or gone view hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // An id matches either its plain name or the name with "android:" added; a text or
        // description must match as a whole.
        if (byId ? what.equals(idName(v)) || ("android:" + what).equals(idName(v))
                : v instanceof TextView && what.equals(((TextView) v).getText().toString())
                || v.getContentDescription() != null && what.equals(v.getContentDescription().toString())) {
            return v;
        }
        // Only the pages currently on screen are searched.
        if (v instanceof ViewPager) {
            for (View c : onScreen((ViewPager) v)) {
                View f = find(c, what, byId);
                if (f != null) {
                    return f;
                }
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), what, byId);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private String idName(View v) {
        int id = v.getId();
        // An id of 0 is treated like NO_ID.
        if (id == View.NO_ID || id == 0) {
            return null;
        }
        try {
            String pkg = app.getResources().getResourcePackageName(id);
            String name = app.getResources().getResourceEntryName(id);
            // Framework ids get a name, "android:" plus the entry name, only on text views, lists
            // and pickers; any other view with a framework id gets none, so it is neither printed
            // nor found by id.
            if ("android".equals(pkg)) {
                return v instanceof TextView || v instanceof AdapterView || v instanceof android.widget.DatePicker
                        || v instanceof android.widget.TimePicker ? "android:" + name : null;
            }
            return name;
        } catch (Exception e) {
            return null;
        }
    }

    private void noteEvents() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast t = toasts.get(toastsSeen);
            // Every new text toast is given the latest toast's text; an earlier one in the same
            // batch prints as "?", and a toast with a view prints that view's texts.
            String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
            if (t.getView() != null) {
                text = texts(t.getView());
            } else if (toastsSeen != toasts.size() - 1) {
                text = "?";
            }
            events.append("toast: ").append(text).append('\n');
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : shadowOf(nm).getActiveNotifications()) {
            Notification n = sbn.getNotification();
            // Id, tag, post time and extras together identify a notification, so reposting it with
            // new content reports it again.
            String key = sbn.getId() + "/" + sbn.getTag() + "/" + n.when + "/" + n.extras;
            if (notesSeen.add(key)) {
                events.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                        .append(" | ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
            }
        }
    }

    /** The screen: the top activity's visible views with ids, dialogs, popups, and what happened since. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        if (a == null) {
            sb.append("=== (no screen: the app is closed)\n");
        } else {
            // The caption is the text of the layout's title view when it is a TextView, else the
            // activity's title.
            View title = a.findViewById(com.calvania.samecitybusiness.organization.R.id.title);
            sb.append("=== ").append(a.getClass().getSimpleName()).append(" \"")
                    .append(title instanceof TextView ? ((TextView) title).getText() : a.getTitle()).append("\"\n");
            dump(a.getWindow().getDecorView(), sb, "  ");
        }
        for (Dialog d : dialogs()) {
            sb.append("--- dialog ").append(d.getClass().getSimpleName()).append('\n');
            dump(d.getWindow().getDecorView(), sb, "  ");
        }
        PopupWindow p = popup();
        if (p != null && p.getContentView() != null) {
            sb.append("--- popup\n");
            dump(p.getContentView(), sb, "  ");
        }
        sb.append(events);
        // Emptied after printing, so each event shows up once.
        events.setLength(0);
        return sb.toString();
    }

    private void dump(View v, StringBuilder sb, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        // Only views with a printable id get a line; the children of a group without one are
        // printed at the same indent.
        if (id != null) {
            sb.append(indent).append(v.getClass().getSimpleName()).append(' ').append(id);
            describe(v, sb);
            sb.append('\n');
        }
        // A list prints its rows instead of its child views, and a picker prints nothing below its
        // own line.
        if (v instanceof AdapterView) {
            rows((AdapterView<?>) v, sb, indent + "  ");
        } else if (v instanceof android.widget.DatePicker || v instanceof android.widget.TimePicker) {
            return;
        } else if (v instanceof ViewPager) {
            ViewPager vp = (ViewPager) v;
            sb.append(indent).append("  page ").append(vp.getCurrentItem()).append(" of ")
                    .append(vp.getAdapter() == null ? 0 : vp.getAdapter().getCount()).append('\n');
            for (View c : onScreen(vp)) {
                dump(c, sb, indent + "  ");
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), sb, id != null ? indent + "  " : indent);
            }
        }
    }

    private List<View> onScreen(ViewPager vp) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < vp.getChildCount(); i++) {
            View c = vp.getChildAt(i);
            // A page counts when its horizontal span overlaps the pager's scrolled window; before
            // layout, at width 0, every child counts.
            if (vp.getWidth() == 0 || c.getLeft() < vp.getScrollX() + vp.getWidth() && c.getRight() > vp.getScrollX()) {
                out.add(c);
            }
        }
        return out;
    }

    private void describe(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            sb.append(" \"").append(oneLine(t.getText())).append('"');
            if (t.getText().length() == 0 && t.getHint() != null) {
                sb.append(" hint=\"").append(oneLine(t.getHint())).append('"');
            }
            if (t.getError() != null) {
                sb.append(" error=\"").append(oneLine(t.getError())).append('"');
            }
        }
        if (v instanceof android.widget.DatePicker) {
            android.widget.DatePicker p = (android.widget.DatePicker) v;
            sb.append(String.format(" %d-%02d-%02d", p.getYear(), p.getMonth() + 1, p.getDayOfMonth()));
        } else if (v instanceof android.widget.TimePicker) {
            android.widget.TimePicker p = (android.widget.TimePicker) v;
            sb.append(String.format(" %02d:%02d", p.getHour(), p.getMinute()));
        }
        // A CompoundButton shows checked or unchecked; any other view is asked through reflection
        // for a public isChecked(), and views without one throw and show no state.
        if (v instanceof CompoundButton) {
            sb.append(((CompoundButton) v).isChecked() ? " [checked]" : " [unchecked]");
        } else {
            try {
                // a switch of the app's own (e.g. WiperSwitch)
                sb.append((Boolean) v.getClass().getMethod("isChecked").invoke(v) ? " [on]" : " [off]");
            } catch (Exception notASwitch) {
                // no state to show
            }
        }
        if (!v.isEnabled()) {
            sb.append(" (disabled)");
        }
    }

    private void rows(AdapterView<?> av, StringBuilder sb, String indent) {
        Adapter ad = av.getAdapter();
        int n = ad == null ? 0 : ad.getCount();
        sb.append(indent).append(n).append(n == 1 ? " row\n" : " rows\n");
        // Prints the row count, then at most the first 40 rows as their joined texts; a row the
        // adapter fails to build prints empty.
        for (int i = 0; i < Math.min(n, 40); i++) {
            View row = rowView(av, i);
            sb.append(indent).append('[').append(i).append("] ").append(row == null ? "" : texts(row)).append('\n');
        }
    }

    private View rowView(AdapterView<?> av, int i) {
        // Position i is child i - firstVisible when on screen; getChildAt returns null out of
        // range, and the adapter then builds a fresh view with no convert view.
        View row = av.getChildAt(i - av.getFirstVisiblePosition());
        if (row == null) {
            try {
                row = av.getAdapter().getView(i, null, av);
            } catch (Throwable t) {
                return null;
            }
        }
        return row;
    }

    /** The visible texts inside a view, joined. */
    private String texts(View v) {
        if (v == null) {
            return "";
        }
        List<String> out = new ArrayList<>();
        collect(v, out);
        return String.join(" | ", out);
    }

    private void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // A checked CompoundButton's text gets an "[x] " prefix, while one without text shows
            // only as [x] or [ ].
            out.add((v instanceof CompoundButton && ((CompoundButton) v).isChecked() ? "[x] " : "")
                    + oneLine(((TextView) v).getText()));
        } else if (v instanceof CompoundButton) {
            out.add(((CompoundButton) v).isChecked() ? "[x]" : "[ ]");
        }
        if (v instanceof AdapterView) {
            // a list inside a row (e.g. a post's comments): its rows, each in brackets
            AdapterView<?> av = (AdapterView<?>) v;
            // At most 20 nested rows, each in brackets, with empty ones left out.
            for (int i = 0; av.getAdapter() != null && i < Math.min(av.getAdapter().getCount(), 20); i++) {
                String t = texts(rowView(av, i));
                if (!t.isEmpty()) {
                    out.add("[" + t + "]");
                }
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private static String oneLine(CharSequence s) {
        // Line breaks become a single marker character, so each view stays on one output line.
        return s.toString().replace("\n", "\u23ce");
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads to the end of the stream; the stream is not closed here.
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }
}
