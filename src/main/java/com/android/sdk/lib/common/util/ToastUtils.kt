package com.android.sdk.lib.common.util

/** The SDK library's name for the app's toast helper. */
typealias ToastUtils = com.zm.common.utils.ToastUtils
