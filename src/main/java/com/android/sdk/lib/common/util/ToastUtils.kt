package com.android.sdk.lib.common.util

import android.widget.Toast
import com.zm.common.BaseApplication

object ToastUtils {
    fun toast(msg: String) {
        Toast.makeText(BaseApplication.app, msg, Toast.LENGTH_SHORT).show()
    }
}
