// 阿里百川意见反馈 SDK 的替身（stand-in）：原 SDK 在此无法获取。
// 简单的反馈界面：输入文字、添加图片（拍照 / 从相册选择），提交后把文字和图片路径追加写入
// 应用私有目录下的 feedback.txt。
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.xblink.f.a.ImagePickerHelper;
import com.sydedex.hematransport.R;

import java.io.File;
import java.io.FileWriter;

public class FeedbackActivity extends Activity {
    private EditText mEtContent;
    private TextView mTvPicture;
    private ImagePickerHelper helper;
    private String picturePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
        mEtContent = (EditText) findViewById(R.id.et_content_feedback);
        mTvPicture = (TextView) findViewById(R.id.tv_picture_feedback);
        helper = new ImagePickerHelper(this);
    }

    public void onBack(View v) {
        finish();
    }

    //添加图片
    public void onAddPicture(View v) {
        helper.showDialog();
    }

    //提交
    public void onSubmit(View v) {
        String content = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike the real SDK, which sends feedback to its online service, this stub only appends
        // one line to feedback.txt in the app's files: the text with newlines made spaces, a tab,
        // then the picture path or URI.
        try {
            FileWriter writer = new FileWriter(new File(getFilesDir(), "feedback.txt"), true);
            writer.write(content.replace('\n', ' ') + "\t" + picturePath + "\n");
            writer.close();
            Toast.makeText(this, "反馈已提交，谢谢", Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ImagePickerHelper.REQUEST_CAMERA) {
            picturePath = helper.outputPath;
        } else if (requestCode == ImagePickerHelper.REQUEST_PICK && data != null && data.getData() != null) {
            picturePath = data.getData().toString();
        }
        mTvPicture.setText(picturePath);
    }
}
