/*
 * Builds a title-less dialog from layout dialog_edit_text, fills in the title, the starting text
 * and the hint, and labels both buttons. Either button closes the dialog. Only the right one then
 * passes the field's current text to the CallBackListener.
 */
package com.mobile.tcsm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;

/** A dialog asking for a line of text: the left button cancels, the right one hands the text on. */
public class EditTextDialog extends Dialog {

    public interface CallBackListener {
        /**
         * Receives the whole field content as typed, which may be empty, with no trimming.
         */
        void RightBtnOnClick(String result);
    }

    public EditTextDialog(Context context, String title, String text, String hint, String leftBtnText,
            String rightBtnText, final CallBackListener listener) {
        super(context);
        // Must run before setContentView, because Android rejects a window feature requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_text);
        ((TextView) findViewById(R.id.edit_dialog_title)).setText(title);
        // Final so the right button's click handler can read this field when tapped.
        final EditText input = (EditText) findViewById(R.id.edit_dialog_input);
        input.setText(text);
        input.setHint(hint);
        Button left = (Button) findViewById(R.id.edit_dialog_left);
        Button right = (Button) findViewById(R.id.edit_dialog_right);
        left.setText(leftBtnText);
        right.setText(rightBtnText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The text is read at tap time, after dismiss(), from the same view, so it holds
                // the final edits.
                listener.RightBtnOnClick(input.getText().toString());
            }
        });
    }
}
