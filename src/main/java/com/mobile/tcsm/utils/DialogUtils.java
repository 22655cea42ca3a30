/*
 * Builds list and alert dialogs that report the user's choice to a listener, passing the caller's
 * dialog id. It also manages one progress dialog held in a static field. The start methods replace
 * or reuse that dialog, and DismissProgressDialog hides it. Because the field is static, only one
 * progress dialog is tracked app-wide at a time. Each start call should be paired with a later
 * dismiss.
 */
package com.mobile.tcsm.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dialog.MyProgressBar;

public class DialogUtils {
/**
 * The current progress dialog, shared by every caller. It keeps the context it was created with
 * until it is replaced.
 */
public static  MyProgressBar dialog;
    
    /**
     * @Description  创建选择列表对话框
     * @param id
     * @param title
     * @param items
     * @param listener
     * @return 
     */
    public static Dialog createSimpleListDialog(final Context context, final int id,
            String title, final CharSequence[] items, final DialogListener listener) {
        {
            return new AlertDialog.Builder(context).setTitle(title).setItems(items,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Picking an item calls Activity.dismissDialog(id), so id must be the
                            // one used with showDialog. The cancel button instead calls
                            // removeDialog, which also discards the managed instance so it is
                            // rebuilt next time.
                            if (context instanceof Activity) {
                                ((Activity) context).dismissDialog(id);
                            }
                            if (listener != null) {
                                listener.onListDialogOK(id, items, whichButton);
                            }
                        }
                    })
            .setPositiveButton(R.string.btn_str_cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (context instanceof Activity) {
                                ((Activity) context).removeDialog(id);
                            }
                            if (listener != null) {
                                listener.onListDialogCancel(id, items);
                            }
                        }
                    }).create();
        }
    }
    /**
     * @Description  开启进度框
     * @param @param activity    
     * @return void  返回类型
     * @throws
     */
    public static void startProgressDialog(Context context) {
    	 // If a dialog is already showing, it is reused and the context argument is ignored. Only
    	 // its timeout listener is set again.
    	 if(dialog != null && dialog.isShowing()){
         	dialog.setCancelable(true);
         	dialog.show();
         	dialog.setDialogTimeOverListener(new MyProgressBar.DialogTimeOverListener() {
     			 
     			@Override
     			public void DialogTimeOver() {
     				// The timeout toast uses the application instance, not the dialog's context.
     				ToastUtil.showToastWaring(MyApplication.getInstance(), "请求超时！");
     			}
     		});
         }else {
         	DismissProgressDialog();
             // A new dialog is bound to the caller's context.
             dialog = new MyProgressBar(context);
             dialog.setCancelable(true);
             dialog.show();
             dialog.setDialogTimeOverListener(new MyProgressBar.DialogTimeOverListener() {
     			 
     			@Override
     			public void DialogTimeOver() {
     				ToastUtil.showToastWaring(MyApplication.getInstance(), "请求超时！");
     			}
     		});
         }
    	
     
    }
    /**
     * @Description  开启进度框（不设置超时提示）
     * @param context
     */
    public static void startProgressDialog_NoHandler(Context context) {
        // Always replaces the tracked dialog and sets no timeout listener, so a timeout shows no
        // toast.
        DismissProgressDialog();
        dialog = new MyProgressBar(context);
        dialog.setCancelable(true);
        dialog.show();
    }
    
    /**
     * @Description  关闭进度框
     * @param @param activity    
     * @return void  返回类型
     * @throws
     */
    public static void DismissProgressDialog() {
        // Does nothing when no dialog exists or it is already hidden. The field keeps its
        // reference after dismissal.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * @Description  创建警告对话框
     * @param id
     * @param title
     * @param massage
     * @param listener
     * @return 
     */
    public static Dialog createAlertDialog(final Context context, final int id,
            String title, final String massage, final AlertDialogListener listener) {
        {
            // OK sits on the negative button and Cancel on the positive one. Both buttons close
            // the dialog before the listener runs.
            return new AlertDialog.Builder(context).setTitle(title).setMessage(massage)
            .setNegativeButton(R.string.btn_str_ok,
                     new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                             if (listener != null) {
                                 listener.onDialogOK(id);
                             }
                         }
                     })
             .setPositiveButton(R.string.btn_str_cancel,
                     new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int whichButton) {
                             if (listener != null) {
                                 listener.onDialogCancel(id);
                             }
                         }
                     }).create();
        }
        
    }
    /**
     * Receives the alert dialog's OK or cancel choice along with the caller's id.
     */
    public interface AlertDialogListener {
        void onDialogOK(int id);
        void onDialogCancel(int id);
    }

    /**
     * Receives the index of the chosen item, or the cancel choice, along with the items array and
     * id.
     */
    public interface DialogListener {
        void onListDialogOK(int id, CharSequence[] items, int whichButton);
        void onListDialogCancel(int id, CharSequence[] items);
    }
}
