package com.mobile.tcsm.utils;

import android.content.Context;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mobile.tcsm.jsonbean.Hobby;
import com.mobile.tcsm.jsonbean.Industry;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the list assets: &lt;items&gt; holding &lt;item .../&gt; elements whose attributes are the
 * fields of one entry, e.g. &lt;item id="11" parent_id="1" title="软件开发"/&gt; for an industry or
 * city (parent_id "0" at the top level) and &lt;item id="1" name="阅读"/&gt; for a hobby.
 */
public class MyXmlSerializer {

    public static ArrayList<Industry> readXml(Context context, InputStream in) throws Exception {
        return read(in, Industry.class);
    }

    public static ArrayList<Hobby> readXmlForHobby(Context context, InputStream in) throws Exception {
        return read(in, Hobby.class);
    }

    private static <T> ArrayList<T> read(InputStream in, Class<T> type) throws Exception {
        ArrayList<T> list = new ArrayList<T>();
        Gson gson = new Gson();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                JsonObject fields = new JsonObject();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    fields.addProperty(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                list.add(gson.fromJson(fields, type));
            }
        }
        in.close();
        return list;
    }
}
