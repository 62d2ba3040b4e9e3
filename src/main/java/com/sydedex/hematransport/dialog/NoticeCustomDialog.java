/*
 * A one-button notice dialog: the constructor stores the message and button label, and onCreate
 * inflates dialog_noticecustom, fills both texts, makes the button dismiss the dialog and sizes
 * the window to 80% of the screen width.
 */
package com.sydedex.hematransport.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sydedex.hematransport.R;

/**
 *  公告对话框：只有一个确定按钮
 */
public class NoticeCustomDialog extends Dialog {

    private Context context;  //上下文对象
    private String strContent; //内容
    private String strNotice;//按钮文本
    private TextView mTvContent;//内容
    private Button mBtnNotice;//按钮

    public NoticeCustomDialog(Context context,String strContent,String strNoticeText) {
        super(context);
        this.context=context;
        this.strContent = strContent;
        this.strNotice = strNoticeText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置window属性
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        LayoutInflater inflater = LayoutInflater.from(context);//将dailog布局转换为View对象
        View view = inflater.inflate(R.layout.dialog_noticecustom, null);
        setContentView(view);

        //初始化控件
        mTvContent=(TextView) view.findViewById(R.id.dialog_tv_noticecontent);
        mBtnNotice=(Button) view.findViewById(R.id.dialog_button_notice);

        //设置内容
        mTvContent.setText(strContent);
        mBtnNotice.setText(strNotice);

        //添加按钮监听
        mBtnNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only dismisses; no callback reaches the caller when it is tapped.
                dismiss();
            }
        });
        //获取对话框所在的窗体
        Window dialogWindow = getWindow();
        //获取窗体布局参数
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 80% of the screen width in pixels, truncated to an int: a 1080-pixel-wide
        // screen gives 864.
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        //设置dialog的宽度为当前手机屏幕的80%
        lp.width = (int) (d.widthPixels * 0.8);
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
    }
}
