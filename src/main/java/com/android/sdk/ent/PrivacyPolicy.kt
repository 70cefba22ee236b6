/*
 * Only a namespace for the empty UIHelper type that hosts subclass.
 */
package com.android.sdk.ent

class PrivacyPolicy {
    /** The host's look for the policy dialog (PrivacyPolicyImpl.updateUiHelper). */
    open class UIHelper
}
