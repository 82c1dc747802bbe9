/*
 * Shows and hides a shared loading dialog through static methods, and through a lazily created
 * single instance shows a notice that the account was signed in elsewhere. Confirming that notice
 * clears the stored user and picture, writes false to the saved isLogin flag, broadcasts an
 * exit-login update, optionally finishes the calling activity and then opens the login screen.
 */
package com.lorbenex.shopping.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.activity.LoginActivity;
import com.lorbenex.shopping.activity.MyTAppilcation;

public class UIHelper {

    /**
     * Shared by every caller of the static methods; null means no loading dialog is held, so the
     * next show builds a new one.
     */
    private static ProgressDialog progressDialog;

    private static volatile UIHelper uiHelper;

    private static Dialog alertDialog;
    private Dialog dialog;

    private UIHelper() {
    }

    /**
     * Double-checked locking: once the instance exists the lock is skipped, and the second check
     * inside the lock stops two threads that both saw null from each building one; volatile makes
     * the finished instance visible to other threads.
     */
    public static UIHelper getInstance() {
        if (uiHelper == null) {
            synchronized (UIHelper.class) {
                if (uiHelper == null) {
                    uiHelper = new UIHelper();
                }
            }
        }
        return uiHelper;
    }

    /**
     * 等待对话框
     *
     * @param activity
     * @param content
     */
    public static void showDialogForLoading(Activity activity, String content) {
        // One ProgressDialog is shared. It is built for the activity passed in and reused until
        // hideDialogForLoading clears it or another activity is passed in, so later calls from the
        // same activity only change its message and show it again.
        if (progressDialog == null || progressDialog.getOwnerActivity() != activity) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setOwnerActivity(activity);
        }
        progressDialog.setMessage(content);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 取消加载
     */
    public static void hideDialogForLoading() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    public void showAlreadydialog(final Context context, final boolean close){
        dialog = new Dialog(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The Dialog built two lines up is replaced here, so the field ends up holding the
        // AlertDialog from the builder, which the click handler later cancels.
        dialog=builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // The custom layout is set on the window only after show(), because an AlertDialog fills
        // its window with its own content when it is first shown.
        dialog.show();
        Window window=dialog.getWindow();
        window.setContentView(R.layout.dialog_item);
        TextView tvTitle= (TextView) window.findViewById(R.id.tv_dialog_title);
        //内容
        TextView tvmsgContent= (TextView) window.findViewById(R.id.tv_dialog_msg_content);
        //取消
        TextView tvNegate= (TextView) window.findViewById(R.id.tv_dialog_negate);
        //确定
        TextView tvPostive= (TextView) window.findViewById(R.id.tv_dialog_positive);
        //线
        TextView tvLine= (TextView) window.findViewById(R.id.tv_line_b);
        tvLine.setVisibility(View.GONE);
        tvTitle.setText("提示");
        tvmsgContent.setText("您的账号已经在其他端登录，请重新登录!");
        tvNegate.setVisibility(View.GONE);
        tvPostive.setText("确定");
        tvPostive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                MyTAppilcation.currentUser=null;
                SharedPreferences sp = context.getSharedPreferences("start",
                        Activity.MODE_PRIVATE);
                // commit() writes the flag synchronously, so it is stored before the broadcast and
                // the login screen start.
                sp.edit().putBoolean("isLogin", false).commit();
                MyTAppilcation.bitmap=null;
                // 更新首页
                Intent updateHome = new Intent("action.exit.login");
                updateHome.putExtra("action", "updateContent");
                context.sendBroadcast(updateHome);
                // When close is true, context must be an Activity or this cast throws.
                if(close)
                {
                    ((Activity)context).finish();
                }
                // The login screen opens in both cases; with close false the calling screen stays
                // underneath it.
                Intent login=new Intent(context, LoginActivity.class);
                context.startActivity(login);
            }
        });


    }

}
