/*
 * Shows a full-window bottom sheet with two picture choices, take a photo or pick from the album,
 * and passes each tap to an OnChooseListener that the caller registers. onCreate builds the layout
 * and wires the buttons through initView, so the listener can be set before or after show, as long
 * as it exists before a tap. The name, id and type given at construction are used only in the
 * report sent when the close icon is tapped.
 */
package com.jl.module_camera.funnypic.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jl.module_camera.R;

import datareport.BigDataReportV2Help;

import java.util.Objects;

/**
 * 底部dialog
 *
 */
public class BottomDialog extends BottomSheetDialog {

    private Button mTakePic;
    private Button mChoosePic;
    private ImageView mDismissIv;
    private OnChooseListener mOnChooseListener;
    private String mName = "";
    private String mId = "";
    private String mType = "";

    public BottomDialog(Context context,String name,String id,String type) {
        super(context, R.style.BottomSheetDialogStyle);
        mName = name;
        mId = id;
        mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_sheet);
        // Outside taps do not cancel, so the close icon is the way out that also sends the report.
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Clears the background of the bottom-sheet container so the layout's own shape and
        // background show through.
        getWindow().findViewById(R.id.design_bottom_sheet).setBackground(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    private void initView() {
        mTakePic = findViewById(R.id.dialog_take_pic_ll);
        mChoosePic = findViewById(R.id.dialog_choose_pic_ll);
        mDismissIv = findViewById(R.id.dialog_dismiss_iv);
        mTakePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws a NullPointerException with this message if no listener was set before
                // the tap.
                Objects.requireNonNull(mOnChooseListener, "MyDialog -> OnChooseListener is null !");
                    mOnChooseListener.takePic();
            }
        });
        mChoosePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Objects.requireNonNull(mOnChooseListener, "MyDialog -> OnChooseListener is null !");
                    mOnChooseListener.choosePic();
            }
        });
        mDismissIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               BigDataReportV2Help.INSTANCE.reportHLXMF("c_pu","", mName, mId, mType);
                dismiss();
            }
        });
    }

    /**
     * A null argument is ignored, so a registered listener can be replaced but never cleared.
     */
    public void setOnChooseListener(OnChooseListener onChooseListener) {
        if (null != onChooseListener) {
            this.mOnChooseListener = onChooseListener;
        }
    }

    public interface OnChooseListener {
        /**
         * 拍照
         */
        void takePic();
        /**
         * 选择相册
         */
        void choosePic();
    }
}
