package com.mobile.tcsm.html5;

import com.mobile.tcsm.MyWebViewActivity;

/** Shows a page the home page opens apart, from String extra "url". */
public class Html5DetailActivity extends MyWebViewActivity {

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }
}
