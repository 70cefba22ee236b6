/*
 * Builds a dialog that shows a circular progress bar and lets callers push progress values into it
 * after it is made. Builder.create() inflates the layout, keeps the view in progressView and adds
 * that view as content. setProgress later searches that stored view for the bar on every call. A
 * dialog made with the constructors alone never gets a progressView.
 */
package com.jl.module_camera.component;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jl.module_camera.R;
import com.jl.module_camera.funnypic.widget.CircleProgressbar;

public class SaveProgressDialog extends Dialog {

    public SaveProgressDialog(Context context) {
        this(context, R.style.Theme_ProgressDialog);
    }

    public SaveProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the view that Builder.create() made for this dialog.
     */
    View progressView;

    /**
     * Does nothing unless a Builder created this dialog.
     */
    public void setProgress(int progress){
        if(progressView != null){
            // The bar is looked up again on each call rather than kept in a field, and this
            // depends on layout_progress holding a CircleProgressbar with id progress_bar.
            CircleProgressbar progressbar = progressView.findViewById(R.id.progress_bar);
            progressbar.setProgress(progress);
        }
    }


    public static class Builder {
        private Context mContext;
        private boolean mCancelable;
        private CharSequence mMessage;

        public Builder(Context context) {
            this.mContext = context;
        }

        public void setMessage(String msg) {
            this.mMessage = msg;
        }

        public void setCancelable(boolean cancelable) {
            mCancelable = cancelable;
        }

        public SaveProgressDialog create() {
            final SaveProgressDialog dialog = new SaveProgressDialog(mContext);
            dialog.setCancelable(mCancelable);
            if (mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }

            // Stored before addContentView, so the instance that is shown is the same one that
            // setProgress later searches.
            dialog.progressView = LayoutInflater.from(mContext).inflate(R.layout.layout_progress, null);
            dialog.addContentView(dialog.progressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return dialog;
        }
    }
}
