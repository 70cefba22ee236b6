/*
 * Relays a camera result to a caller. startCarmera stores the listener and opens CamerActivity,
 * and the fragments later call setCarmeraResult with a path, or with nothing to mean cancel.
 */
package com.jl.module_camera.funnypic.carmera

import android.content.Context
import android.content.Intent
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

object CamerStarter{

    /**
     * A single shared slot that each start replaces and that is never cleared after a result.
     */
    private var listener: OnResultCallbackListener<LocalMedia>? = null

    fun startCarmera(context: Context,listener: OnResultCallbackListener<LocalMedia>){
        this.listener = listener
        context.startActivity(Intent(context, CamerActivity::class.java))
    }

    /**
     * A path yields one LocalMedia whose path and compressPath both equal it.
     */
    internal fun setCarmeraResult(filePath: String? = null){
        if (filePath != null){
            val media = LocalMedia()
            media.path = filePath
            media.compressPath = filePath
            listener?.onResult(listOf(media))
        }else {
            listener?.onCancel()
        }
    }
}
