/*
 * Handles the picture picked or taken by the user. It reads the compressed path of the first
 * result, stores it on the shared ChangeClothingVM, reports a pick event and saves the path with
 * the current time to the local picture table. When page is 1 and video info was given, it also
 * swaps the current route for the change-clothing page. A cancel only writes a log line.
 */
package com.jl.module_camera.funnypic.meida

import android.content.Context
import com.jl.module_camera.funnypic.CLog
import com.jl.module_camera.funnypic.room.AddPicEntity
import com.jl.module_camera.funnypic.room.FunnyPicDataBase
import com.jl.module_camera.funnypic.viewmodel.ChangeClothingVM
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zm.common.router.KueRouter
import datareport.BigDataReportV2Help
import entity.DressInfo

/**
 * desc ： 拍完图或者打开相册获取图片后的回调
 */
class PicResult(
    context: Context, val viewModelChangeClothing: ChangeClothingVM,
    name: String, type: String, id: String
    , module: String, page: Int = 0, videoInfo: DressInfo? = null
) : OnResultCallbackListener<LocalMedia> {
    val mContext: Context = context
    val mName: String = name
    val mType: String = type
    val mId: String = id
    val mModule: String = module
    val mPage: Int = page
    val mVideoInfo: DressInfo? = videoInfo

    /**
     * A null or empty list does nothing. Only the first item is used, since the pickers that feed
     * this callback are set to single selection.
     */
    override fun onResult(result: List<LocalMedia>?) {
        if (result != null && result.size > 0) {
            val compressPath = result[0].compressPath
            viewModelChangeClothing.image_path = compressPath
            CLog.i("------------> $compressPath")
            // A type of "1" sends event "5" with a trailing "1". Any other type, including an
            // empty one, sends event "3" with "0".
            if (mType == "1") {
                BigDataReportV2Help.reportHLXPIC("c", "5", mName, mId, mModule, "", "", "1")
            } else {
                BigDataReportV2Help.reportHLXPIC("c", "3", mName, mId, mModule, "", "", "0")
            }

            // The path is saved with a fixed first field of 2 and the current time, so the same
            // image picked twice is saved as two rows.
            FunnyPicDataBase.getDatabase(mContext).CCTemplateDao().insertPic(
                AddPicEntity(
                    2,
                    compressPath, System.currentTimeMillis()
                )
            )
            // Both conditions must hold. page defaults to 0, so a PicResult built without a page
            // never navigates.
            if (mPage == 1 && mVideoInfo != null) {
                val mDatas: ArrayList<DressInfo> = ArrayList()
                mDatas.clear()
                mDatas.add(mVideoInfo)
                // Going back before pushing replaces the current page instead of stacking a second
                // one on top of it. The list holds only the given video, so position 0 points to
                // it.
                KueRouter.back()
                KueRouter.push(
                    "/funny_pic/change_clothing",
                    mapOf(
                        "data" to mDatas,
                        "position" to 0,
                        "type" to 4,
                        "toMake" to true,
                        "source" to 1
                    )
                )
            }
            CLog.i("------------> ${viewModelChangeClothing.image_path}")
        }
    }

    override fun onCancel() {
        CLog.i("---------- > onCancel !")
    }

}
