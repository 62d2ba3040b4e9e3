/*
 * A two-button confirm dialog whose content is either plain text or a SpannableString. Both
 * buttons dismiss the dialog and then call the ClickListenerInterface with the mark given at
 * construction, so one listener can serve several dialogs and tell them apart by mark. onCreate
 * inflates dialog_selectcustom, fills the texts, attaches the click handler to both buttons and
 * sizes the window to 80% of the screen width.
 */
package com.sydedex.hematransport.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sydedex.hematransport.R;

/**
 *  确认对话框：有两个按钮：取消和确定
 */
public class SelectCustomDialog extends Dialog {

    private Context context;
    private String strContent,strCancelText,strConfirm;
    private TextView mTvContent;
    private Button mBtnCancel,mBtnConfirm;
    //通过接口回调处理不同按钮的不同事件
    private ClickListenerInterface clickListenerInterface;
    /**
     * Passed back unchanged to doCancel and doConfirm.
     */
    private String mark; //用于标志dialog，区分不同dialog的回调
    private SpannableString spannableContent = null;
    
    //自定义构造函数
    public SelectCustomDialog(Context context, SpannableString strContent, String strCancelText, 
     String strConfirm, ClickListenerInterface clickListenerInterface, String mark) {
        // This constructor leaves strContent null; onCreate shows spannableContent whenever it is
        // non-null.
        super(context);
        this.context = context;
        this.spannableContent = strContent;
        this.strCancelText = strCancelText;
        this.strConfirm = strConfirm;
        this.clickListenerInterface = clickListenerInterface;
        this.mark = mark;
    }
    //自定义构造函数
    public SelectCustomDialog(Context context, String strContent, String strCancelText, String strConfirm, 
    		ClickListenerInterface clickListenerInterface, String mark) {
        // This constructor leaves spannableContent null, so onCreate shows the plain string.
        super(context);
        this.context = context;
        this.strContent = strContent;
        this.strCancelText = strCancelText;
        this.strConfirm = strConfirm;
        this.clickListenerInterface = clickListenerInterface;
        this.mark = mark;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置window属性
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_selectcustom, null);
        setContentView(view);

        //初始化控件
        mTvContent=(TextView) view.findViewById(R.id.dialog_tv_content);
        mBtnCancel=(Button) view.findViewById(R.id.dialog_button_cancel);
        mBtnConfirm=(Button) view.findViewById(R.id.dialog_button_confirm);

        //设置内容
        if(spannableContent !=null){
        	mTvContent.setText(spannableContent);
        	// LinkMovementMethod makes clickable spans in the content react to taps; the
        	// plain-text branch does not set it.
        	mTvContent.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        }else{
        	mTvContent.setText(strContent);
        }
        
        mBtnCancel.setText(strCancelText);
        mBtnConfirm.setText(strConfirm);

        //添加按钮监听
        mBtnCancel.setOnClickListener(new ButtonClickListener());
        // Both buttons use the same handler logic, which picks the action by the tapped view's id.
        mBtnConfirm.setOnClickListener(new ButtonClickListener());

        //获取对话框所在的窗体
        Window dialogWindow = getWindow();
        //获取窗体布局参数
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        //设置dialog的宽度为当前手机屏幕的80%
        lp.width = (int) (d.widthPixels * 0.8);
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
    }

    /**
     * The listener is read at click time, so a replacement set after the dialog is shown applies
     * to the next tap.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface){
        this.clickListenerInterface = clickListenerInterface;
    }

    private class ButtonClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The listener is called without a null check, so it must be set before either
                // button is tapped; the dialog is dismissed before the callback runs.
                case R.id.dialog_button_cancel:
                    dismiss();
                    clickListenerInterface.doCancel(mark);//回调
                    break;
                case R.id.dialog_button_confirm:
                    dismiss();
                    clickListenerInterface.doConfirm(mark);//回调
                    break;
                // Only the two buttons carry this handler, so other ids do not occur.
                default:
                    break;
            }
        }
    }

    //对话框点击事件监听接口
    public interface ClickListenerInterface {
        /**
         * Receives the mark of the dialog whose button was tapped.
         */
        void doCancel(String mark);
        void doConfirm(String mark);
    }
}
