/*
 * Bottom sheet with a close icon and two copy controls. Each copy control puts the same fixed text
 * on the clipboard and shows a toast. The close icon or a tap outside dismisses it. The context
 * kept at construction is used only for the toasts, while the clipboard comes from the activity
 * that BaseActivity reports as current.
 */
package com.jl.module_camera.funnypic.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jl.module_camera.R;
import com.zm.common.BaseActivity;

import configs.Constants;

/**
 * 底部dialog
 *
 */
public class ContactDialog extends BottomSheetDialog {

    private TextView mCopy;
    private RelativeLayout mCopy2;
    private ImageView mDismissIv;
    private Context mContext;

    public ContactDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_contact_bottom_sheet);
        setCanceledOnTouchOutside(true);
        // Stretches the dialog window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
    }

    private void initView() {
        mDismissIv = findViewById(R.id.close);
        mCopy = findViewById(R.id.copy);
        mCopy2 = findViewById(R.id.copy2);

        mCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gets the clipboard through the current activity rather than mContext, and uses
                // the package name from Constants as the clip label.
                ClipboardManager cmb = (ClipboardManager) BaseActivity.Companion.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(Constants.Companion.getPACKAGE_NAME(), "000-12345678"));
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });

        mCopy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Repeats the first control's steps, so both controls copy identical text.
                ClipboardManager cmb = (ClipboardManager) BaseActivity.Companion.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(Constants.Companion.getPACKAGE_NAME(), "000-12345678"));
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        mDismissIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
    }

}
