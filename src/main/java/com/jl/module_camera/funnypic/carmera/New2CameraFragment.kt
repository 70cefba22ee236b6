/*
 * Runs the live camera screen. It builds a CameraPreview inside the per_view layout, forwards
 * lifecycle and hide/show events to it, and wires the buttons for lens flip, capture, album and
 * back. A capture decodes the bytes, rotates the bitmap and writes it as a JPEG under the app's
 * external DCIM folder. It then hides this fragment and stacks NewCameraPreviewFragment on the
 * back stack to show the file. An album pick instead finishes the activity and reports the picked
 * compressed path through CamerStarter.
 */
package com.jl.module_camera.funnypic.carmera

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.jl.module_camera.R
import com.jl.module_camera.funnypic.CLog
import com.jl.module_camera.utils.CameraUtil
import com.jl.module_camera.utils.GlideEngine
import com.jl.module_camera.utils.ViewUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zm.common.utils.LogUtils
import com.zm.myapplication.saveFile.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date

class New2CameraFragment : Fragment() {

    //camer预览布局
    private var cameraView: CameraPreview? = null

    //相机相关帮助类
    private var cameraInstance: CameraUtil = CameraUtil.getInstance()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.camera_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val cameraPreviewLayout = requireView().findViewById<FrameLayout>(R.id.per_view)
        //创建预览布局
        cameraView = CameraPreview(activity as Activity, cameraPreviewLayout)


        //转向按钮点击动作
        val ivFlipLens = requireView().findViewById<ImageView>(R.id.iv_flip_lens)
        ivFlipLens.setOnClickListener {
            cameraView?.cameraManager?.switchCamera()
        }
        //拍照
        requireView().findViewById<ImageView>(R.id.iv_take_photo).setOnClickListener {
            takePhoto()
        }

        //选择相册图片
        requireView().findViewById<ImageView>(R.id.iv_enter_album).setOnClickListener {
            addPic()
        }

        //返回按钮
        requireView().findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            requireActivity().finish()
        }
    }

    /**
     * hidden is set by the capture transaction in takePhoto. The camera therefore pauses while the
     * photo preview shows and resumes when that back-stack entry is popped.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden){
            cameraView?.onPause()
        }else { cameraView?.onResume() }
    }
    override fun onResume() {
        super.onResume()
        cameraView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        cameraView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraView?.onDestroy()
    }

    //拍照
    private fun takePhoto() {
        //开启拍照
        val mCameraManager = cameraView?.cameraManager ?: return
        // The callback receives the raw image bytes, and a null array is decoded with length 0.
        mCameraManager.takePhto { data, camera ->
            //从字节数据转换成Bitmap
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data?.size ?: 0)
            CLog.i("-------------> ${data?.size}")
            //调整照片角度
            val rotatedBitmap = cameraInstance.setTakePicktrueOrientation(
                mCameraManager.mCameraID, bitmap
            )
            val context = context
            //照片保存到相册
            val savedFile = context?.let {
                // Saving needs both a context and a rotated bitmap. A written file is also handed
                // to FileUtils.savePicture, and savedFile stays null if any of these steps fails.
                rotatedBitmap?.let {rotated -> saveCameraBitmapToFile(rotated, context)?.also { file -> FileUtils.savePicture(context, file) } }
            }
            //释放资源
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
            if (rotatedBitmap != null && !rotatedBitmap.isRecycled) {
                rotatedBitmap.recycle()
            }
            //展示照片
            if (savedFile != null) {
                //拍照后在预览页展示图片
                runCatching {
                    requireActivity().let { act ->
                        NewCameraPreviewFragment().let { frag ->
                            val bundle = Bundle()
                            // file is the field that saveCameraBitmapToFile just assigned, so it
                            // names the JPEG written in this callback.
                            bundle.putString("path",file.absolutePath)
                            frag.arguments = bundle

                            act.supportFragmentManager.run {
                                // Hiding instead of replacing keeps this fragment and its camera
                                // objects alive. The "pre_view" back-stack entry lets the
                                // preview's back button pop back here.
                                act.supportFragmentManager.beginTransaction()
                                    .hide(this@New2CameraFragment)
                                    .add(R.id.container, frag)
                                    .addToBackStack("pre_view")
                                    .commitAllowingStateLoss()
                            }

                        }
                    }
                }
            }
            // Runs whether or not the photo was saved or shown.
            mCameraManager.reset()//重置状态
        }
    }

    /**
     * Assigned by each write attempt in saveCameraBitmapToFile and read by takePhoto after that
     * call.
     */
    private lateinit var file: File
    /**
     * Computed once on first use, and that first use needs an attached context.
     */
    protected val outputDirectory: String by lazy { requireContext().getExternalFilesDir(
        Environment.DIRECTORY_DCIM).toString() + "/Zmxj/"}

    /**
     * Returns null when the context is null, the folder cannot be made, or the write throws.
     * Otherwise it returns the written file, which is also kept in the file field.
     */
    private fun saveCameraBitmapToFile(bitmap: Bitmap, context: Context?): File? {
        if (context == null)
            return null
        val fileFolder = File(outputDirectory)
        if (!fileFolder.exists())
            // mkdir creates only the last level. If it fails, the exists check below skips the
            // write and nothing is returned as saved.
            fileFolder.mkdir()

        if (fileFolder.exists()) {
            val format = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
            val currentTime = System.currentTimeMillis()
            val date = Date(currentTime)
            // The name is the 19-character timestamp, then getRandomString(8), then ".jpeg". It is
            // also stored in the shared ViewUtils.SelfCameraFileName.
            ViewUtils.SelfCameraFileName = format.format(date) + ViewUtils.getRandomString(8) + ".jpeg"
            file = File(outputDirectory, ViewUtils.SelfCameraFileName)
            var os: OutputStream? = null
            try {
                os = FileOutputStream(file)
                // Writes a full-quality JPEG. The stream is closed in finally on both the success
                // and the error path, and a failure to close is only printed.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
                os.flush()
                LogUtils.tag("luban").d("压缩前的绝对路径" +file.absolutePath)
                LogUtils.tag("ViewUtils").d(file.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            } finally {
                try {
                    os?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } else return null
        return file
    }


    //选择相册
    private fun addPic() {
        // Opens an images-only, single-choice picker with compression on and no camera entry. The
        // chosen item arrives in MyResultCallback.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio() 全部视频就是.ofVideo()
            .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎
            .selectionMode(PictureConfig.SINGLE) // 单选或多选 PictureConfig.SINGLE 单选 PictureConfig.MULTIPLE  多选
            .isSingleDirectReturn(false) // 是否单选模式下 选中后 立即返回
            .isCompress(true) // 是否压缩 true or false
            .isCamera(false)
            .isWeChatStyle(true) // 是否开启微信图片选择风格
            .forResult(MyResultCallback())
    }

    /**
     * Finishes the activity before reporting, so the caller's listener runs while the camera
     * screen is closing. A null compressPath reaches setCarmeraResult and is reported as a cancel.
     */
    private inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: List<LocalMedia>) {
            if (result.size > 0) {
                val localMedia = result[0]
                requireActivity().finish()
                CamerStarter.setCarmeraResult(localMedia.compressPath)
            }
        }

        /**
         * Does nothing, so a cancelled pick leaves the camera open and reports nothing to the
         * caller.
         */
        override fun onCancel() {
        }

    }
}
