/*
 * Shows a vertical pager of dress templates above a horizontal strip of the user's stored photos,
 * and starts making a picture from the current template and the selected photo. Route arguments
 * fill the annotated fields first. Then onFragmentFirstVisible loads the stored photos, builds the
 * pager with its page reporting, and binds the make button and photo strip to a database observer.
 * Both the make button and dealAdd query the user's limit and branch on FKUtils.openVipPage. The
 * startMake flag and mFinalSelectItem link those click flows to the observer, so a newly added
 * photo can go straight on to the make screen.
 */
package com.jl.module_camera.funnypic.fragment

import android.Manifest
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.google.gson.Gson
import com.jl.module_camera.R
import com.jl.module_camera.funnypic.CLog
import com.jl.module_camera.funnypic.adapter.ChectPicAdapter
import com.jl.module_camera.funnypic.adapter.ViewPagerPictureAdapter
import com.jl.module_camera.funnypic.meida.PicResult
import com.jl.module_camera.funnypic.picselecter.SelecterPicAndTakePhotoHelper
import com.jl.module_camera.funnypic.room.AddPicEntity
import com.jl.module_camera.funnypic.room.AddPicViewModel
import com.jl.module_camera.funnypic.viewmodel.ChangeClothingVM
import com.jl.module_camera.funnypic.widget.DialogManger
import com.jl.module_camera.mine.viewmodule.PayViewModel
import com.jl.module_camera.utils.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.tbruyelle.rxpermissions3.RxPermissions
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import configs.Constants
import configs.FKUtils
import configs.getSp
import datareport.BigDataReportV2Help
import entity.DressInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChangeClothingPictureFragment() : BaseFragment() {

    companion object {
        val gson: Gson = Gson()
    }

    private var rxPermission: RxPermissions? = null

    /**
     * Templates shown by the pager; the reports, adapters and routes all index into this list by
     * pager page or currentPosition.
     */
    @Autowired
    @JvmField
    var data: ArrayList<DressInfo> = arrayListOf()

    /**
     * Initial pager page; it is also forwarded unchanged to the make screen in skipMakePhoto.
     */
    @Autowired
    @JvmField
    var position = -1

    /**
     * Sent as a string in every report and PicResult, and forwarded to the make screen.
     */
    @Autowired
    @JvmField
    var type = 1

    /**
     * When true, the guide overlay is never shown, whatever the stored flag says.
     */
    @Autowired
    @JvmField
    var banner = false

    @Autowired
    lateinit var photoImgPath: String
    val cameraPer = arrayOf(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val picPer = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Clothing view model handed to PicResult in showPicDialog.
     */
    private val viewModelChangeClothing by lazy { ViewModelProviders.of(this).get(ChangeClothingVM::class.java) }
    private var viewPagerAdapter: ViewPagerPictureAdapter? = null
    lateinit var viewPager2: ViewPager2

    /**
     * Backing list for the bottom adapter, filled once from the database; the item click handler
     * rewrites the status flags here by index.
     */
    val addPicEntitys = arrayListOf<AddPicEntity>()
    private lateinit var mDataBaseVm: AddPicViewModel
    private lateinit var mBottomAdapter: ChectPicAdapter

    var startMake = false

    /**
     * getUserLimit(3) on this model decides the branch taken by both the make button and dealAdd.
     */
    internal val viewModel by lazy { ViewModelProviders.of(this).get(PayViewModel::class.java) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_clothing, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        startMake = false
        mDataBaseVm = ViewModelProvider(this).get(AddPicViewModel::class.java)
        // Runs on the calling thread and must finish before initView, because bindFaceAreaView
        // hands this list to the bottom adapter.
        addPicEntitys.addAll(mDataBaseVm.getDataBase().CCTemplateDao().loadAllPic1())

        initView()
        // The guide shows until it is tapped once; the tap stores true under this key, so later
        // first visits skip it.
        if (!banner && !Kue.kue.getSp().getBoolean(
                "IS_OVERSTROKE",
                false
            )
        ) {
            requireView().findViewById<RelativeLayout>(R.id.guide).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.guide).setOnClickListener {
                requireView().findViewById<RelativeLayout>(R.id.guide).visibility = View.GONE
                val editor: SharedPreferences.Editor = Kue.kue.getSp().edit()
                editor.putBoolean("IS_OVERSTROKE", true);
                editor.apply()
            }
        }
        firstInstallExecute()


    }

    /**
     * Last page reported. If opened at page 3, it becomes 3 and initView reports once directly, so
     * the callback's onPageSelected(3) is not reported again. At page 0 it stays -1: there is no
     * direct report, and the callback's onPageSelected(0) does the reporting.
     */
    var currentPosition = -1
    private fun initView() {
        if (position != 0) {
            currentPosition = position
        }
        // The pager of this fragment's layout is looked up through the host activity's view
        // tree.
        viewPager2 = requireActivity().findViewById(R.id.view_pager2)
        // 设置适配器
        viewPagerAdapter = ViewPagerPictureAdapter(requireContext(), data)
        // Keeps one neighbouring page on each side alive while the user scrolls vertically.
        viewPager2.orientation = ViewPager2.ORIENTATION_VERTICAL
        viewPager2.offscreenPageLimit = 1
        viewPager2.adapter = viewPagerAdapter
        viewPager2.setCurrentItem(position, false)

        if (position!=0){
            BigDataReportV2Help.reportHLXM("s","",data[position].name,data[position].id.toString(),type.toString(),"","","0")

        }

        // Reports a page view only when the selected page differs from currentPosition, then
        // records it, so reselecting the same page sends nothing.
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (currentPosition!= position){
                    currentPosition = position

                    BigDataReportV2Help.reportHLXM("s","",data[position].name,data[position].id.toString(),type.toString(),"","","0")

                }

            }
        })



        // Binding runs only when the fragment already has a view; otherwise the button and strip
        // stay unbound.
        view?.apply {
            bindFaceAreaView(this)
        }


    }

    private fun bindFaceAreaView(contentView: View) {
        // Reports the click, fetches the limit off the main thread, then branches on the main
        // thread: -1 shows the tip dialog, 0 opens the VIP route, and 2 makes the picture as a
        // trial with isTry true. Any other value makes it normally. Exceptions from startMake are
        // swallowed by runCatching.
        contentView.findViewById<View>(R.id.item_begin_make).setOnClickListener {
            BigDataReportV2Help.reportHLXM("c_2","",data[viewPager2.currentItem].name,data[viewPager2.currentItem].id.toString(),type.toString(),"","","0")
            GlobalScope.launch {
                val model = viewModel.getUserLimit(3)
                Constants.vip = model.is_vip() == 1
                GlobalScope.launch(Dispatchers.Main) {
                    // The fragment may have been detached while the limit was loading; any UI or
                    // router call after that point would fail.
                    if (!isAdded) return@launch
                    when {
                        FKUtils.openVipPage(1, model.is_vip() == 1, model.remaining_times) == -1 -> {
                            isTry = false
                            showTipDialog()
                        }
                        FKUtils.openVipPage(1, model.is_vip() == 1, model.remaining_times) == 0 -> {
                            isTry = false
                            KueRouter.push("/qmdr_mine/vip", mapOf("source" to 7))
                        }
                        FKUtils.openVipPage(1, model.is_vip() == 1, model.remaining_times) == 2 -> {
                            isTry = true
                            runCatching {
                                startMake(data[viewPager2.currentItem])

                            }
                        }
                        else -> {
                            isTry = false
                            runCatching {
                                startMake(data[viewPager2.currentItem])

                            }
                        }
                    }
                }
            }

        }
        val itemChangeClothingCheckpic =
            contentView.findViewById<RecyclerView>(R.id.item_change_clothing_checkpic)
        itemChangeClothingCheckpic.layoutManager = LinearLayoutManager(context).apply {
            orientation = (RecyclerView.HORIZONTAL)
        }
        // The template name and id are taken from the page current at bind time and are not
        // updated when the pager moves.
        mBottomAdapter =
            ChectPicAdapter(
                addPicEntitys,
                data[viewPager2.currentItem].name,
                data[viewPager2.currentItem].id,
                type
            )
        itemChangeClothingCheckpic.adapter = mBottomAdapter
        // On each emission with more than one photo, marks the photo at index 1 as selected and
        // makes it mFinalSelectItem. For example, [a, b, c] selects b, while lists of size 0 or 1
        // leave the previous selection unchanged.
        mDataBaseVm.getAllLivepicEntity().observe(this) {
            it.takeIf { it.size > 1 }?.let { pics ->
                pics[1]?.let { entity ->
                    entity.status = true
                    mFinalSelectItem = entity
                }
            }
            CLog.i("aaa", "--------------> 数据发生变化！$it")
            CLog.i("aaa", "-------------数据发生变化 当前线程 ${Thread.currentThread()}")
            // startMake is set only by dealAdd and cleared on first visibility and here, so the
            // database change after the add flow goes straight to the make screen with the current
            // selection.
            if (startMake) {
                startMake = false
                val info = data[viewPager2.currentItem]
                mFinalSelectItem?.image?.let { image ->
                    skipMakePhoto(image, info)
                }
            }


            // The adapter switches to the emitted list, and the add-photo listener is set again on
            // every emission; that listener starts dealAdd.
            mBottomAdapter.replaceData(it)
            mBottomAdapter.setOnCCPicAdapterListener(object :
                ChectPicAdapter.CCPicAdapterListener {
                override fun addPic(item: AddPicEntity) {
                    dealAdd()
                }
            })


        };

        // Only the clicked index gets status true. Clicking index 2 of four photos leaves statuses
        // false, false, true, false, and the clicked entity becomes the selection used by the make
        // flow.
        mBottomAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = adapter.data[position] as AddPicEntity
            CLog.i("------------> 选择的照片为" + entity.image + " ")
            for (index in addPicEntitys.indices) {
                addPicEntitys[index].status = index == position
                CLog.i("------------> 选择的照片为" + addPicEntitys[position].status + " ")
            }
            mBottomAdapter.notifyDataSetChanged()
            mFinalSelectItem = entity
        }

    }

    /**
     * dealMakePic is called with the current selection's image; any throwable is printed, not
     * rethrown.
     */
    internal fun startMake(dressInfo: DressInfo) {
        try {
            dealMakePic(
                mFinalSelectItem?.image,
                dressInfo
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        CLog.i("----------------> onViewStateRestored")

    }

    /**
     * Photo chosen in the strip; while it is null, the make flow goes through dealAdd instead of
     * the make screen.
     */
    internal var mFinalSelectItem: AddPicEntity? = null
    /**
     * Shows a progress dialog and routes to the make screen after about 2 seconds. The countdown's
     * interval equals its total, so onTick has nothing to do and onFinish does the work. The route
     * carries the image, the template, position, type and isTry, and the dialog closes after the
     * push.
     */
    fun skipMakePhoto(imagePath: String, dressInfo: DressInfo) {
        val dialog = DialogManger.create(requireContext(), R.layout.dialog_takepic_ing)
        dialog.show()
        object : CountDownTimer(2000, 2000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                CLog.i("---------------------> 计时结束 跳转  onFinish !-----> ")

                CLog.i("---------------------> 计时结束 跳转 onFinish !")
                router.push(
                    "/funny_pic/make_picture", mapOf(
                        "imagePath" to imagePath,
                        "dressInfo" to dressInfo,
                        "position" to position,
                        "type" to type,
                        "isTry" to isTry
                    )
                )
                dialog.cancel()
                cancel()
            }

        }.start()

    }

    /**
     * Set by the limit branches just before a make or add flow, and read when skipMakePhoto pushes
     * the route.
     */
    var isTry = false

    /**
     * Reports the dialog shown, and both buttons report and dismiss it; the two buttons differ in
     * the second report argument, and only the sure button also opens the VIP route.
     */
    internal fun showTipDialog() {
        val noNumberTips =
            DialogManger.create(requireActivity(), R.layout.dialog_no_number)
        noNumberTips.findViewById<Button>(R.id.cancel)
            .setOnClickListener {
                BigDataReportV2Help.reportHLXCSTC("c","2",data[viewPager2.currentItem].name,data[viewPager2.currentItem].id.toString(),type.toString(),"","","0")

                noNumberTips.dismiss()

            }
        noNumberTips.findViewById<Button>(R.id.sure)
            .setOnClickListener {
                BigDataReportV2Help.reportHLXCSTC("c","1",data[viewPager2.currentItem].name,data[viewPager2.currentItem].id.toString(),type.toString(),"","","0")

                KueRouter.push("/qmdr_mine/vip", mapOf("source" to 7))
                noNumberTips.dismiss()
            }
        BigDataReportV2Help.reportHLXCSTC("s","",data[viewPager2.currentItem].name,data[viewPager2.currentItem].id.toString(),type.toString(),"","","0")
        noNumberTips.show()
    }


    /**
     * With a selection whose image is null, nothing happens; only a null selection falls through
     * to dealAdd.
     */
    private fun dealMakePic(imagePath: String?, dressInfo: DressInfo) {
        CLog.i("-------------->  ！测试")

        if (mFinalSelectItem != null) {
            imagePath?.let {
                skipMakePhoto(
                    it,
                    dressInfo
                )
            }
        } else {
            dealAdd()
        }
    }

    /**
     * startMake is set before the limit check. Once the picker stores a photo and the database
     * emits, the observer then goes straight to skipMakePhoto. The limit branching matches the
     * make button, but success opens the photo picker dialog.
     */
    internal fun dealAdd() {
        startMake = true
        CLog.i("--------------> dealAdd ！ 测试")

        GlobalScope.launch {
            val model = viewModel.getUserLimit(3)
            Constants.vip = model.is_vip() == 1
            GlobalScope.launch(Dispatchers.Main) {
                if (!isAdded) return@launch
                when {
                    FKUtils.openVipPage(1, model.is_vip() == 1, model.remaining_times) == -1 -> {
                        isTry = false
                        showTipDialog()
                    }
                    FKUtils.openVipPage(1, model.is_vip() == 1, model.remaining_times) == 0 -> {
                        isTry = false
                        KueRouter.push("/qmdr_mine/vip", mapOf("source" to 7))
                    }
                    FKUtils.openVipPage(1, model.is_vip() == 1, model.remaining_times) == 2 -> {
                        isTry = true
                        runCatching {

                            showPicDialog()
                        }
                    }
                    else -> {
                        isTry = false
                        runCatching {
                            showPicDialog()
                        }
                    }
                }
            }
        }
    }

    private fun addPic(vm: ChangeClothingVM) {
        PictureSelector.create(this@ChangeClothingPictureFragment)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(false)
            .isWeChatStyle(true)
            .isCompress(true)
            .forResult(
                PicResult(
                    requireContext(),
                    vm,
                    data[currentPosition].name,
                    "2",
                    data[currentPosition].id.toString(),
                    type.toString()
                )
            )
        BigDataReportV2Help.reportHLXPIC("s","",data[currentPosition].name,data[currentPosition].id.toString(),type.toString())
    }

    /**
     * Opens the picker with a PicResult built from the clothing view model and the template at
     * currentPosition.
     */
    fun showPicDialog() {
        SelecterPicAndTakePhotoHelper.openForChangeFace(
            requireActivity(),
            PicResult(requireContext(), viewModelChangeClothing, data[currentPosition].name,
                "2",
                data[currentPosition].id.toString(),
                type.toString())
        )
    }
    /**
     * Creates the RxPermissions helper bound to the host activity and keeps it in rxPermission.
     */
    fun firstInstallExecute() {
        rxPermission = RxPermissions(requireActivity())

    }
}
