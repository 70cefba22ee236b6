/*
 * Holds the constant that SdkInitializer.updateConfig stores as "check".
 */
package sdk.ent.core.base.config

object FeatureSwitch {
    /** The security check before consent: no config turns it on here, so it runs with the private part. */
    fun isCheckEnabled() = false
}
