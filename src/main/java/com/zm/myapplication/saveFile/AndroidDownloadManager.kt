/*
 * Downloads one file with FileDownloader and maps the library's callbacks onto DownloadListener.
 * pending maps to onPrepare and progress to a percentage. Completion sends a final 100 and then
 * onSuccess. A pause or an error goes to onFailed. The file goes under the library's default save
 * root.
 */
package com.zm.myapplication.saveFile

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadUtils
import java.io.File

object AndroidDownloadManager {
    /**
     * Downloads the picture at [url] with FileDownloader (the caller has run FileDownloader.setup)
     * into its save folder, keeping the file name of the URL.
     */
    @JvmStatic
    fun downloadPicture(url: String, listener: DownloadListener) {
        // Takes the last path segment with any query removed, so .../a/b.png?x=1 gives b.png; a
        // URL ending in / gives an empty name, which is replaced by a generated one.
        val name = url.substringBefore('?').substringAfterLast('/')
            .ifEmpty { FileDownloadUtils.generateFileName(url) }
        val path = File(FileDownloadUtils.getDefaultSaveRootPath(), name).absolutePath
        FileDownloader.getImpl().create(url).setPath(path).setListener(object : FileDownloadListener() {
            override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                listener.onPrepare()
            }

            override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                // An unknown total (0 or below) reports nothing. The Long multiply keeps soFar ×
                // 100 from overflowing Int for files over about 21 MB.
                if (totalBytes > 0) listener.onDownload((soFarBytes * 100L / totalBytes).toInt())
            }

            override fun completed(task: BaseDownloadTask) {
                // 100 is sent before success, so the listener always sees a full bar on
                // completion.
                listener.onDownload(100)
                listener.onSuccess(task.targetFilePath)
            }

            override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                // A pause is reported as a failure, so the caller sees it as an end of the
                // download.
                listener.onFailed(IllegalStateException("download paused: $url"))
            }

            override fun error(task: BaseDownloadTask, e: Throwable) {
                listener.onFailed(e)
            }

            override fun warn(task: BaseDownloadTask) {
            }
        }).start()
    }
}
