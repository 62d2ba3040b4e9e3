// 阿里百川意见反馈 SDK 的替身（stand-in）：原 SDK 在此无法获取。
// 显示"拍照 / 从相册选择"对话框，选择由项目里的 ImagePickerDialogListener 处理。
package com.alibaba.sdk.android.feedback.xblink.f.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

public class ImagePickerHelper {
    /** 拍照的请求码（ImagePickerDialogListener 里写死为 4001） */
    public static final int REQUEST_CAMERA = 4001;
    /** 从相册选择的请求码 */
    public static final int REQUEST_PICK = 4002;

    public interface Callback {
        void onDialogHandled();
    }

    public Context context;
    /** 拍照时照片的保存路径 */
    public String outputPath;
    public Callback callback;

    public ImagePickerHelper(Context context) {
        this.context = context;
    }

    public void showDialog() {
        new AlertDialog.Builder(context)
                .setItems(new String[]{"拍照", "从相册选择"}, new ImagePickerDialogListener(this))
                .show();
    }

    /**
     * which 为 1 时启动相册选择；为 0 时监听器自己启动拍照，这里不用做什么。
     */
    public static void dispatchIntent(ImagePickerHelper helper, int which, Intent intent) {
        if (which == 1 && helper.context instanceof Activity) {
            ((Activity) helper.context).startActivityForResult(intent, REQUEST_PICK);
        }
    }
}
