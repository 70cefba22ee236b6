/*
 * Asks the launcher to pin the app's home-screen widget and returns whether that request was sent.
 */
package utils

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build

@Deprecated("")
object WidgetUtils {
    fun setWidgetToHome(context: Context): Boolean {
        try {
            // Below Android 8.0 (API 26) pinning is unavailable, so the method falls through to
            // false; exceptions are printed and also yield false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val appWidgetManager: AppWidgetManager =
                    context.getSystemService(AppWidgetManager::class.java)!!
                val widgetProviderClassName = "com.ys.peaswalk.component.WidgetProvider"
                val myProvider = ComponentName(context.packageName, widgetProviderClassName)
                // A true result only means the launcher accepted the request; the user may still
                // decline.
                return if (appWidgetManager.isRequestPinAppWidgetSupported) {
                    //判断桌面
                    appWidgetManager.requestPinAppWidget(myProvider, null, null)
                } else false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
