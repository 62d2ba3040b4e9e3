/*
 * Reacts to the add-image dialog. Item 0 opens the camera with a freshly named output file, and
 * item 1 opens the system gallery picker. Both intents go through
 * ImagePickerHelper.dispatchIntent, and the helper's callback is told when the choice has been
 * handled.
 */
package com.alibaba.sdk.android.feedback.xblink.f.a;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 用户选择从本地或相机新增图片时的监听处理。
 */
class ImagePickerDialogListener implements DialogInterface.OnClickListener {

	final ImagePickerHelper helper;
	
	ImagePickerDialogListener(ImagePickerHelper helper) {
		this.helper = helper;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (which == 0) { //拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera needs this path to be a directory, so a plain file in its place is
            // deleted first.
            File file = new File(com.alibaba.sdk.android.feedback.util.ImageStore.DIR);
            if (!file.exists()) {
                file.mkdirs();
            } else {
                if (!file.isDirectory()) {
                    file.delete();
                    file.mkdirs();
                }
            }
            
            // The file is named by the MD5 of the current milliseconds, so each shot gets a new
            // file, and the path is kept on the shared helper.
            helper.outputPath = com.alibaba.sdk.android.feedback.util.ImageStore.DIR + File.separator
                    + com.alibaba.sdk.android.feedback.xblink.i.HashUtil.md5(System.currentTimeMillis() + "");
            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(helper.outputPath)));
            
			ImagePickerHelper.dispatchIntent(helper, 0, intent);
			// When the context is not an Activity, the callback is not called either, while the
			// gallery branch calls it whenever a callback is set.
			if  (helper.context instanceof Activity) { //如果传来的context不是Activity，无法启动拍照
				((Activity)helper.context).startActivityForResult(intent, 4001);
				if ( helper.callback != null ) {
				    helper.callback.onDialogHandled();
				}
			}
		} else if (which == 1) { //从本地图片库选择
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
			ImagePickerHelper.dispatchIntent(helper, 1,  intent);
			if ( helper.callback != null ) {
	            helper.callback.onDialogHandled();
	        }
		}	
	}

}
