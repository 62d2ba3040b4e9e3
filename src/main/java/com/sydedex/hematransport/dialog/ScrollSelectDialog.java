/*
 * Shows a single-choice list of strings with confirm and cancel buttons, reporting the result
 * through SelectCustomDialog.ClickListenerInterface. The constructor stores the items and
 * listener; onCreate builds the list, checks the first row, and wires both buttons. Confirm reads
 * the checked position before dismissing and passes the chosen string, and cancel passes null to
 * doCancel.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.sydedex.hematransport.R;

import java.util.ArrayList;

/**
 *  列表选择对话框：单选列表，确定时回调选中的文字，取消时回调null
 */
public class ScrollSelectDialog extends Dialog {

    private Context context;
    /**
     * The same list backs both the adapter and the lookup in the confirm handler, so a position
     * maps straight back to its string.
     */
    private ArrayList<String> items;
    //确定回调doConfirm(选中项)，取消回调doCancel
    private SelectCustomDialog.ClickListenerInterface clickListenerInterface;
    /**
     * Kept as a field because the confirm handler reads its checked position after onCreate has
     * returned.
     */
    private ListView mLvSelect;

    public ScrollSelectDialog(Context context, ArrayList<String> items,
                              SelectCustomDialog.ClickListenerInterface clickListenerInterface) {
        super(context);
        this.context = context;
        this.items = items;
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_scrollselect, null);
        setContentView(view);

        mLvSelect = (ListView) view.findViewById(R.id.lv_scrollselect);
        Button mBtnCancel = (Button) view.findViewById(R.id.dialog_button_cancel_scroll);
        Button mBtnConfirm = (Button) view.findViewById(R.id.dialog_button_confirm_scroll);

        // Rows use the platform single-choice layout, which draws a radio button per item.
        mLvSelect.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_single_choice, items));
        // Without single-choice mode getCheckedItemPosition would always return INVALID_POSITION.
        mLvSelect.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // 默认选中第一项
        if (items.size() > 0) {
            // With three items, confirming without touching the list returns items.get(0).
            mLvSelect.setItemChecked(0, true);
        }

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog closes before the listener learns the result, matching the confirm
                // path.
                clickListenerInterface.doCancel(null);
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before dismiss so the value comes from the list as the user left it.
                int pos = mLvSelect.getCheckedItemPosition();
                dismiss();
                // 列表为空时没有可选项，按取消处理
                if (pos == ListView.INVALID_POSITION) {
                    clickListenerInterface.doCancel(null);
                } else {
                    // Returns the string itself, not its index; duplicate strings are
                    // indistinguishable to the caller.
                    clickListenerInterface.doConfirm(items.get(pos));
                }
            }
        });

        //设置dialog的宽度为当前手机屏幕的80%
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // A 720 px wide screen gives (int) (720 * 0.8) = 576 px.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }
}
