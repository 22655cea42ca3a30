/*
 * Creates the fragment's dialog in onCreate so subclasses can shape its window with the helpers
 * below and return it. The helpers act on that shared dialog field, so they work only after
 * onCreate has run.
 */
package com.mobile.tcsm;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;

/** A dialog fragment whose untitled dialog exists before onCreateDialog, for subclasses to fill and return. */
public class BaseDialogFragment extends DialogFragment {
    protected Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new Dialog(getActivity());
        // The title feature has to be requested before the dialog gets content, which is why it is
        // done at creation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected void setWidthFull() {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Stretches the dialog window across the full screen width.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    protected void setLocation(int gravity) {
        dialog.getWindow().setGravity(gravity);
    }
}
