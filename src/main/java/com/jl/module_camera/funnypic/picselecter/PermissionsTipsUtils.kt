/*
 * Shows a blocking prompt saying camera and storage permissions are off. The user either closes it
 * or goes to this app's system settings page. Both pickers call it when a permission request comes
 * back denied.
 */
package com.jl.module_camera.funnypic.picselecter

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jl.module_camera.R
import com.luck.picture.lib.dialog.PictureCustomDialog
import com.luck.picture.lib.permissions.PermissionChecker

object PermissionsTipsUtils {

    /**
     * Show prompt box
     */
    fun showPermissionsDialog(activity: FragmentActivity) {
        // A finishing activity cannot host a new dialog, so the method returns without showing
        // anything.
        if (activity.isFinishing) {
            return
        }
        val dialog = PictureCustomDialog(activity, R.layout.picture_wind_base_dialog)
        // Back and outside taps are turned off, so the dialog only closes through one of its two
        // buttons.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val btnCancel = dialog.findViewById<Button>(R.id.btn_cancel)
        val btnCommit = dialog.findViewById<Button>(R.id.btn_commit)
        btnCommit.text = activity.getString(R.string.picture_go_setting)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val tvContent = dialog.findViewById<TextView>(R.id.tv_content)
        tvTitle.text = activity.getString(R.string.picture_prompt)
        tvContent.text = "您的相机和存储权限未打开，是否前往开启？"
        btnCancel.setOnClickListener {
            if (!activity.isFinishing) {
                dialog.dismiss()
            }
        }
        // The dialog is dismissed only while the activity is alive, but the settings page is
        // opened either way.
        btnCommit.setOnClickListener {
            if (!activity.isFinishing) {
                dialog.dismiss()
            }
            PermissionChecker.launchAppDetailsSettings(activity)
        }
        dialog.show()
    }
}
