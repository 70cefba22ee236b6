/*
 * Host hooks for the privacy dialog, where the two link clicks are required and the rest default
 * to doing nothing.
 */
package com.android.sdk.ent.impl

abstract class PrivacyPolicyCallback {
    abstract fun onClickUserAgreement()
    abstract fun onClickPrivacyAgreement()
    open fun onAgree() {}
    open fun onDismiss() {}
    open fun onDisAgree(canOpenApp: Boolean) {}

    open fun disAgreeToApp(): Boolean = false
    open fun onClickInSize() {}
    open fun onClickOutSize() {}
}
