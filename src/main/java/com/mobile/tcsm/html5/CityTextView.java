/*
 * A centred, dark-text cell that carries a city id and name besides its shown text. setFlag keeps
 * the chosen flag and the background colour in step.
 */
package com.mobile.tcsm.html5;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** A city cell of the city picker; the flag marks the chosen city. */
public class CityTextView extends TextView {
    private String city_id;
    private String city_name;
    private boolean flag;

    public CityTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF333333);
        // Goes through setFlag so a new cell starts unchosen and already has the light grey
        // background.
        setFlag(false);
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
        // Blue when chosen, light grey otherwise, so the colour always matches the flag.
        setBackgroundColor(flag ? 0xFF4FA0DF : 0xFFEEEEEE);
    }
}
