/*
 * Top-level shortcut to the app's preferences through a Kue instance.
 */
package configs

import android.content.SharedPreferences
import com.zm.common.Kue

fun getSp(kue: Kue): SharedPreferences = kue.getSp()
