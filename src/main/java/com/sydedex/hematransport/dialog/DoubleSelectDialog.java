/*
 * Shows a title-less dialog with two labelled option buttons and a cancel button, sized to 80% of
 * the screen width. The constructor only stores the labels and the listener; the views are
 * inflated and wired in onCreate, which runs when the dialog is first shown. Tapping either option
 * dismisses the dialog and then calls the matching listener method, while cancel only dismisses.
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

import com.sydedex.hematransport.R;

/**
 *  二选一对话框：上下两个选项按钮和一个取消按钮
 */
public class DoubleSelectDialog extends Dialog {

    /**
     * Used for inflating the layout and reading display metrics in onCreate.
     */
    private Context context;
    private String strFirst, strSecond;
    //通过接口回调处理两个选项的点击
    private DoubleClickListenerInterface clickListenerInterface;

    /**
     * The listener must not be null, because both option handlers call it without a check.
     */
    public DoubleSelectDialog(Context context, String strFirst, String strSecond,
                              DoubleClickListenerInterface clickListenerInterface) {
        super(context);
        this.context = context;
        this.strFirst = strFirst;
        this.strSecond = strSecond;
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; asking for a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_doubleselect, null);
        setContentView(view);

        Button mBtnFirst = (Button) view.findViewById(R.id.dialog_button_first);
        Button mBtnSecond = (Button) view.findViewById(R.id.dialog_button_second);
        Button mBtnCancel = (Button) view.findViewById(R.id.dialog_button_cancel_double);
        // Labels are applied as given; a null label leaves the button with empty text.
        mBtnFirst.setText(strFirst);
        mBtnSecond.setText(strSecond);

        // 先关闭对话框再回调
        mBtnFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                clickListenerInterface.doFirstClick();
            }
        });
        mBtnSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                clickListenerInterface.doSecondClick();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No callback fires here, so the caller cannot tell cancel apart from the back key
                // or an outside tap, which also just dismiss.
                dismiss();
            }
        });

        //设置dialog的宽度为当前手机屏幕的80%
        Window dialogWindow = getWindow();
        // Changed after setContentView, so the width applies to the window as shown.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // For example, a 1080 px wide screen gives (int) (1080 * 0.8) = 864 px.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

    //对话框点击事件监听接口
    public interface DoubleClickListenerInterface {
        /**
         * Called after the dialog is already dismissed.
         */
        void doFirstClick();
        /**
         * Same ordering as doFirstClick: dismiss first, then the callback.
         */
        void doSecondClick();
    }
}
