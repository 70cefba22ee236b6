/*
 * The callbacks AndroidDownloadManager drives: onPrepare when queued, onDownload for progress,
 * then onSuccess or onFailed.
 */
package com.zm.myapplication.saveFile

/** What a download tells its caller, on the main thread. */
interface DownloadListener {
    fun onPrepare()

    /** [progress] in percent, 0..100. */
    fun onDownload(progress: Int)

    /** [path] is the downloaded file. */
    fun onSuccess(path: String)

    fun onFailed(throwable: Throwable)
}
