package com.mobile.tcsm.services;

/**
 * 一次请求的回调: onPreExecute 与 onPostExecute/onCancelled 在主线程, doInBackground 在后台线程
 */
public interface Interactive {

    void onPreExecute(int id);

    Object doInBackground(Object param, int id);

    void onPostExecute(Object result, int id);

    void onCancelled(int id);
}
