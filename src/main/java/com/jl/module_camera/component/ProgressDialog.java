/*
 * Builds a modal loading dialog whose content is an inflated view with a message and an image that
 * spins under a rotate animation. Builder collects the message and the cancel flag, and create()
 * applies them to a new ProgressDialog in one pass, so Builder setters called after create() do
 * not change that dialog.
 */
package com.jl.module_camera.component;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jl.module_camera.R;

public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        // The one-argument form always uses the Theme_ProgressDialog style resource.
        this(context, R.style.Theme_ProgressDialog);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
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

        public ProgressDialog create() {
            final ProgressDialog dialog = new ProgressDialog(mContext);
            dialog.setCancelable(mCancelable);
            // Touch-outside cancel is switched on only for a cancelable dialog; otherwise that
            // setting is left at the Dialog default.
            if (mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }

            // Inflated with a null parent, so the layout root's own layout params are not applied;
            // the MATCH_PARENT params passed to addContentView below size it instead.
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_progress, null);
            TextView text= view.findViewById(R.id.message);
            ImageView imageView = view.findViewById(R.id.img_loading);
            // mMessage is still null if setMessage was never called, and the TextView then shows
            // no text.
            text.setText(mMessage);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.ani_rotate);
            // Replaces whatever interpolator the animation resource sets, so the rotation runs at
            // a constant speed.
            animation.setInterpolator(new LinearInterpolator());
            imageView.startAnimation(animation);
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            return dialog;
        }

    }
}
