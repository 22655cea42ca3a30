/*
 * Runs Interactive requests as AsyncTasks on the shared thread pool and keeps each unfinished one
 * in a static list so it can be cancelled by id. exeRequest first makes sure it is on the main
 * thread, records the Task, then starts it. Task passes each AsyncTask stage to the callback
 * together with its id. When a Task finishes or is cancelled, it drops out of the list before
 * calling back.
 */
package com.mobile.tcsm.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 执行 Interactive 请求的服务。getInstance() 不等服务启动即可使用, 请求不会丢失。
 */
public class MobileService extends Service {

    /**
     * Set by getInstance's lazy creation, and replaced by the system-created service in onCreate.
     */
    private static MobileService instance;
    /** 尚未结束的请求 */
    private static final List<Task> tasks = new ArrayList<Task>();

    /**
     * Locks the same class monitor as onCreate, so the lazy write and the system write to instance
     * do not interleave.
     */
    public static synchronized MobileService getInstance() {
        if (instance == null) {
            instance = new MobileService();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (MobileService.class) {
            // The task list is static, so requests queued through an earlier instance can still be
            // cancelled through this one.
            instance = this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void exeRequest(final int id, final Object param, final Interactive cb) {
        // AsyncTask runs onPreExecute on the thread that calls execute. A call from another thread
        // is therefore posted to the main looper and re-enters this method, where the check
        // passes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // onPreExecute 必须在主线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    exeRequest(id, param, cb);
                }
            });
            return;
        }
        Task task = new Task(id, param, cb);
        // The task is listed before it starts, so a ReqestCancel issued right after exeRequest can
        // already match it.
        synchronized (tasks) {
            tasks.add(task);
        }
        // The pool executor lets several requests run at once instead of one after another.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** 取消该 id 所有未结束的请求, 回调 onCancelled(id) */
    public void ReqestCancel(int id) {
        // Every task with a matching id is cancelled, not just the first. Each one then gets
        // onCancelled instead of onPostExecute, and that callback removes it.
        synchronized (tasks) {
            for (Task task : tasks) {
                if (task.id == id) {
                    task.cancel(true);
                }
            }
        }
    }

    private static class Task extends AsyncTask<Void, Void, Object> {
        final int id;
        final Object param;
        final Interactive cb;

        Task(int id, Object param, Interactive cb) {
            this.id = id;
            this.param = param;
            this.cb = cb;
        }

        @Override
        protected void onPreExecute() {
            cb.onPreExecute(id);
        }

        @Override
        protected Object doInBackground(Void... v) {
            return cb.doInBackground(param, id);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The task leaves the list before the caller sees the result, so a later ReqestCancel
            // cannot match a finished task.
            remove();
            cb.onPostExecute(result, id);
        }

        @Override
        protected void onCancelled() {
            remove();
            cb.onCancelled(id);
        }

        private void remove() {
            synchronized (tasks) {
                // Removal relies on AsyncTask's identity equals, so only this task goes; other
                // tasks with the same id stay listed.
                tasks.remove(this);
            }
        }
    }
}
