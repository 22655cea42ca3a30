package com.cy.container;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/** Replaces the container library's UtilFragment: fragment placement helpers. */
public class UtilFragment {

    /** Puts fragment into the activity's container view containerId, replacing what is there. */
    public static void replaceFragment(int containerId, Fragment fragment, FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
