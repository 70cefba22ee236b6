/*
 * Shows a vertical pager of DressInfo clips, plays only the page in view, and lets the user choose
 * or add a photo from a horizontal strip before the make_video route is opened. The route
 * arguments fill the @JvmField fields. onFragmentFirstVisible then loads the saved photos and
 * wires up the pager and the strip, and the lifecycle callbacks pause or resume the player at
 * currentPosition. The make button and dealAdd both fetch the user's limit off the main thread,
 * then on the main thread choose between the tip dialog, the VIP page and the next step, setting
 * isTry along the way. The startMake flag links the add flow to the photo-list observer, which
 * then goes straight to skipMakePhoto.
 */
package com.jl.module_camera.funnypic.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.gson.Gson
import com.jl.module_camera.R
import com.jl.module_camera.funnypic.CLog
import com.jl.module_camera.funnypic.adapter.ChectPicAdapter
import com.jl.module_camera.funnypic.adapter.ViewPagerAdapter
import com.jl.module_camera.funnypic.meida.PicResult
import com.jl.module_camera.funnypic.picselecter.SelecterPicAndTakePhotoHelper
import com.jl.module_camera.funnypic.room.AddPicEntity
import com.jl.module_camera.funnypic.room.AddPicViewModel
import com.jl.module_camera.funnypic.room.CCTemplateDao
import com.jl.module_camera.funnypic.viewmodel.ChangeClothingVM
import com.jl.module_camera.funnypic.widget.DialogManger
import com.jl.module_camera.funnypic.widget.DialogView
import com.jl.module_camera.funnypic.widget.RecyclerItemNormalHolder
import com.jl.module_camera.mine.viewmodule.PayViewModel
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

class ChangeClothingFragment : BaseFragment() {
    /**
     * Assigned in onFragmentFirstVisible; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDataBaseVm: AddPicViewModel
    private var rxPermission: RxPermissions? = null

    private var allpic: List<AddPicEntity>? = null

    private var templateDao: CCTemplateDao? = null

    /**
     * The clips shown by the pager, indexed by page position everywhere, so an index past its size
     * throws.
     */
    @JvmField
    var data: ArrayList<DressInfo> = ArrayList()

    /**
     * The start page. It is forwarded to the make_video route.
     */
    @JvmField
    var position: Int = -1

    /**
     * Sent as a string in every report and to the photo picker, and forwarded to make_video.
     */
    @JvmField
    var type: Int = 1

    /**
     * When true, the guide overlay is skipped and every photo-list change goes straight to making
     * with the selected photo.
     */
    @JvmField
    var toMake: Boolean = false

    /**
     * Reports send "1" when this is 1 and "0" for any other value.
     */
    @JvmField
    var source: Int = 0

    /**
     * When true, the guide overlay is not shown.
     */
    @JvmField
    var banner: Boolean = false

    /**
     * Set by the limit checks just before making or picking a photo; true only when
     * FKUtils.openVipPage returns 2, then forwarded to make_video.
     */
    var isTry = false

    /**
     * Set in initView; onPause, onResume and onHiddenChanged read it, so if one of them runs
     * before initView the lateinit access throws.
     */
    lateinit var viewPager2: ViewPager2


    private var viewPagerAdapter: ViewPagerAdapter? = null

    /**
     * Filled once from loadAllPic1 and handed to the strip adapter; the strip click handler sets
     * status on these entries by index.
     */
    val addPicEntitys: ArrayList<AddPicEntity> = ArrayList<AddPicEntity>()

    private lateinit var mBottomAdapter: ChectPicAdapter

    /**
     * The photo used for making, set by a strip click or by the observer to the list's second
     * entry; while it is null, the make flow starts dealAdd instead.
     */
    var mFinalSelectItem: AddPicEntity? = null

    private val viewModelChangeClothing by lazy {
        ViewModelProviders.of(this).get(ChangeClothingVM::class.java)
    }
    /**
     * Supplies getUserLimit(3) for both limit checks; scoped to this fragment.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_clothing, container, false)
    }

    /**
     * Set by dealAdd and cleared by the photo-list observer; while it is set, the next list change
     * goes to skipMakePhoto.
     */
    var startMake = false

    /**
     * Assigned only when the photoImgPath route argument is present; reading it otherwise throws.
     */
    lateinit var photoImgPath:String

    /**
     * Page whose player should play, -1 until one is chosen; showPicDialog indexes data with it,
     * so -1 throws there and runCatching at the callers absorbs it.
     */
    var currentPosition = -1

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The database view model must exist before initView, because bindFaceAreaView observes
        // its allLivepicEntity and the strip adapter needs addPicEntitys already filled.
        mDataBaseVm = ViewModelProvider(this).get(AddPicViewModel::class.java)
        addPicEntitys.addAll(mDataBaseVm.getDataBase().CCTemplateDao().loadAllPic1())

        startMake = false
        initView()

        // The first-use guide appears only on plain entries; IS_OVERSTROKE in shared preferences
        // records its dismissal, so it shows until tapped once.
        if (!toMake && !banner) {
            if (!getSp(Kue.kue).getBoolean("IS_OVERSTROKE", false)) {
                requireView().findViewById<RelativeLayout>(R.id.guide).visibility = View.VISIBLE

                requireView().findViewById<RelativeLayout>(R.id.guide)
                    .setOnClickListener {
                        requireView().findViewById<RelativeLayout>(R.id.guide).visibility = View.GONE
                        val editor = getSp(Kue.kue).edit()
                        editor.putBoolean("IS_OVERSTROKE", true)
                        editor.apply()
                    }
            }
        }

        // Creates the RxPermissions instance bound to the activity and keeps it in rxPermission.
        firstInstallExecute()

    }


    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        CLog.i("----------------> onViewStateRestored")
    }

    //初始化
    private fun initView() {
        // The pager of this fragment's layout is looked up through the activity's view tree.
        viewPager2 = requireActivity().findViewById(R.id.view_pager2)

        // The adapter gets the same data list the fragment indexes, so page positions and data
        // indices match.
        viewPagerAdapter = ViewPagerAdapter(this.requireContext(), data)
        viewPager2.orientation = ViewPager2.ORIENTATION_VERTICAL
        // Keeps one page on each side bound, so neighbouring holders can be found and paused.
        viewPager2.offscreenPageLimit = 1

        viewPager2.adapter = viewPagerAdapter

        // Page 0 is not played here. For any other start page, the play is posted 100 ms later,
        // once the pager has bound the holders that playPosition looks up; currentPosition is set
        // first so onPageSelected does not replay it.
        if(position!=0){
            viewPager2.postDelayed(
                {
                    currentPosition=position
                    playPosition(position)
                }, 100)
        }
        // This jump happens before the callback below is registered, so it does not reach
        // onPageSelected.
        viewPager2.setCurrentItem(position,false)


        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Guards against repeats: after the delayed start sets 3, selecting page 3 again
                // neither replays nor reports.
                if (currentPosition != position) {
                    currentPosition = position
                    playPosition(position)
                }
            }
        })
        // If the fragment has no view, the make button and the photo strip stay unbound.
        view?.run {
            bindFaceAreaView(this)
        }
    }

    /**
     * Any throwable from the make flow is printed and swallowed here.
     */
    internal fun startMake(dressInfo: DressInfo) {
        try {

            dealMakePic(mFinalSelectItem?.image, dressInfo)

        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

    }

    /**
     * Reports the page shown, then walks the adapter's player positions, playing the holder at
     * position and pausing the others; positions with no bound holder are skipped.
     */
    private fun playPosition(position: Int) {
        BigDataReportV2Help.reportHLXM(
            "s",
            "",
            data[position].name,
            data[position].id.toString(),
            type.toString(),
            "",
            "",
            if (source == 1) "1" else "0"
        )


        // With no adapter the method returns after the first report.
        for (playerPos in viewPagerAdapter?.mPlayerPosList ?: return) {
            // ViewPager2's first child is its internal RecyclerView, which holds the page holders.
            val holder = (viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(playerPos)
                ?: continue
            holder as RecyclerItemNormalHolder
            if (playerPos == position) {
                BigDataReportV2Help.reportHLXM(
                    "s_bs",
                    "",
                    data[position].name,
                    data[position].id.toString(),
                    type.toString(),
                    "",
                    "",
                    if (source == 1) "1" else "0"
                )

                holder.playerView?.player?.play()

            } else {
                holder.playerView?.player?.pause()
            }
        }
    }

    /**
     * Pauses on hide. On show, play resumes only when the router's current fragment is this one;
     * with no holder at currentPosition, such as -1, nothing happens.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val holder = (viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(currentPosition)
            ?: return
        holder as RecyclerItemNormalHolder
        if (hidden) holder.playerView?.player?.run {
            if (isPlaying) {
                pause()
            }
        }
        else if (router.currentFragment == this) holder.playerView?.player?.run {
            if (!isPlaying) {
                play()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses only the player at currentPosition; other bound players are left as they are.
        val holder = (viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(currentPosition)
            ?: return
        holder as RecyclerItemNormalHolder
        holder.playerView?.player?.run {
            if (isPlaying) {
                pause()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes only when this fragment is on top of the router, so a fragment covered by
        // another stays silent.
        if (router.currentFragment == this) {
            val holder = (viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(currentPosition)
                ?: return
            holder as RecyclerItemNormalHolder
            holder.playerView?.player?.run {
                if (!isPlaying) {
                    play()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Players are released when the view goes, since their holders go with it.
        releasePlayer()
    }

    private fun releasePlayer() {
        // Only players whose holders are still bound are released; the rest are skipped.
        for (playerPos in viewPagerAdapter?.mPlayerPosList ?: return) {
            val holder = (viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(playerPos)
                ?: continue
            holder as RecyclerItemNormalHolder
            holder.playerView?.player?.release()
        }
    }


    private fun bindFaceAreaView(contentView: View) {
        contentView.findViewById<View>(R.id.item_begin_make)
            .setOnClickListener {
                BigDataReportV2Help.reportHLXM(
                    "c_2",
                    "",
                    data[viewPager2.currentItem].name,
                    data[viewPager2.currentItem].id.toString(),
                    type.toString(),
                    "",
                    "",
                    if (source == 1) "1" else "0"
                )
                // The limit is fetched off the main thread; the handling switches to the main
                // thread and stops if the fragment is no longer added.
                GlobalScope.launch {
                    val userLimit = viewModel.getUserLimit(3)
                    Constants.setVip(userLimit.is_vip() == 1)
                    //判断是否拿到当前的购买权益和当前试玩的次数等，判断要出现的事件
                    GlobalScope.launch(Dispatchers.Main) {
                        if (!isAdded) return@launch
                        // openVipPage is called up to three times with the same arguments. -1
                        // shows the tip dialog, 0 opens the VIP page, 2 makes as a trial, and any
                        // other value, such as 1, makes without trial.
                        if (FKUtils.openVipPage(
                                1,
                                userLimit.is_vip() == 1,
                                userLimit.remaining_times
                            ) == -1
                        ) {
                            //弹出非试玩弹框
                            isTry = false
                            showTipDialog()
                        } else if (FKUtils.openVipPage(
                                1,
                                userLimit.is_vip() == 1,
                                userLimit.remaining_times
                            ) == 0
                        ) {
                            //跳付费页
                            isTry = false
                            //跳付费页

                            KueRouter.push(
                                "/qmdr_mine/vip", mapOf( "source" to 7
                                )
                            )
                        } else if (FKUtils.openVipPage(
                                1,
                                userLimit.is_vip() == 1,
                                userLimit.remaining_times
                            ) == 2
                        ) {
                            //试玩预览
                            isTry = true
                            // runCatching drops an out-of-range page index or anything startMake
                            // throws.
                            runCatching {
                                val info = data[viewPager2.currentItem]
                                startMake(info)
                            }


                        } else {
                            isTry = false
                            runCatching {
                                val  info = data[viewPager2.currentItem]
                                startMake(info)
                            }
                        }
                    }
                }
            }


        contentView.findViewById<RecyclerView>(R.id.item_change_clothing_checkpic)
            .also { picRv ->
                picRv.layoutManager = LinearLayoutManager(context).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
                // The name and id given to the adapter are those of the page current at binding;
                // later page changes do not update them.
                mBottomAdapter =
                    ChectPicAdapter(
                        addPicEntitys,
                        data[viewPager2.currentItem].name,
                        data[viewPager2.currentItem].id,
                        type,
                        source
                    )
                picRv.adapter = mBottomAdapter
                // On each list change, the second entry (index 1) is marked selected and becomes
                // mFinalSelectItem, but only for more than one entry; 0 or 1 entries leave the
                // selection as it was.
                mDataBaseVm.allLivepicEntity.observe(this, Observer {
                    it.takeIf { pics -> pics.size > 1 }
                        ?.let { pics -> pics[1] }
                        ?.apply {
                            status = true
                            mFinalSelectItem = this
                        }
                    CLog.i("aaa", "--------------> 数据发生变化！$it")
                    CLog.i(
                        "aaa", "-------------数据发生变化 " +
                                "当前线程 ${Thread.currentThread()}"
                    )
                    mBottomAdapter.replaceData(it)
                    // startMake is set by dealAdd and cleared here. The photo list change after the
                    // add flow therefore goes straight to making with the selected image, as a
                    // toMake entry also does.
                    if (toMake || startMake) {
                        startMake = false
                        val info = data[viewPager2.currentItem]
                        // With no selected photo nothing is made, and startMake stays cleared.
                        if (mFinalSelectItem != null) {
                            mFinalSelectItem?.image?.let { p ->
                                skipMakePhoto(p,info,)
                            }

                        }
                    }
                    // The listener is set again on every change; tapping the add item runs
                    // dealAdd.
                    mBottomAdapter.setOnCCPicAdapterListener(object :
                        ChectPicAdapter.CCPicAdapterListener {
                        override fun addPic(item: AddPicEntity) {
                            dealAdd()
                        }

                    })
                })

                // Marks only the clicked index as selected in addPicEntitys, and takes the chosen
                // entity from the adapter's own data.
                mBottomAdapter.setOnItemClickListener { adapter, view, position ->
                    val entity = adapter.data[position] as AddPicEntity
                    CLog.i("------------> 选择的照片为${entity.image} " )
                    for (i in addPicEntitys.indices) {
                        addPicEntitys[i].status =  i == position
                        CLog.i("------------> 选择的照片为${addPicEntitys[position].status} " )
                    }
                    mBottomAdapter.notifyDataSetChanged()
                    //扶住选择的对象
                    mFinalSelectItem = entity
                }

            }


    }

    /**
     * Reports the dialog being shown; cancel reports "2" and closes it, while sure reports "1",
     * opens the VIP page with source 7 and closes it.
     */
    internal fun showTipDialog() {
        val noNumberTips =
            DialogManger.create(requireActivity(), R.layout.dialog_no_number)

        noNumberTips.findViewById<Button>(R.id.cancel)
            .setOnClickListener {
                BigDataReportV2Help.reportHLXCSTC(
                    "c", "2",
                    data[viewPager2.currentItem].name,
                    data[viewPager2.currentItem].id.toString(),
                    type.toString(),
                    "",
                    "",
                    if (source == 1) "1" else "0"
                )
                noNumberTips.dismiss()

            }
        noNumberTips.findViewById<Button>(R.id.sure)
            .setOnClickListener {
                BigDataReportV2Help.reportHLXCSTC(
                    "c", "1",
                    data[viewPager2.currentItem].name,
                    data[viewPager2.currentItem].id.toString(),
                    type.toString(),
                    "",
                    "",
                    if (source == 1) "1" else "0"
                )


                KueRouter.push("/qmdr_mine/vip", mapOf( "source" to 7))


                noNumberTips.dismiss()
            }

        BigDataReportV2Help.reportHLXCSTC(
            "s", "",
            data[viewPager2.currentItem].name,
            data[viewPager2.currentItem].id.toString(),
            type.toString(),
            "",
            "",
            if (source == 1) "1" else "0"
        )
        noNumberTips.show()
    }


    /**
     * With a selection and a non-null path it goes to making; with a selection whose image is null
     * nothing happens; with no selection it runs dealAdd.
     */
    private fun dealMakePic(imagePath: String?, dressInfo: DressInfo) {
        CLog.i("-------------->  ！测试")
        if (mFinalSelectItem != null) {
            imagePath?.let {
                skipMakePhoto(it, dressInfo)
            }

        } else {
            dealAdd()
        }


    }

    /**
     * Shows a non-cancelable dialog for 2 s, then pushes make_video. The "position" passed is the
     * start page field, not the page in view.
     */
    fun skipMakePhoto(imagePath: String, dressInfo: DressInfo) {
        val dialog: DialogView =
            DialogManger.create(requireContext(), R.layout.dialog_takepic_ing)
        dialog.setCancelable(false)
        dialog.show()
        // The interval equals the total, so onTick does nothing and onFinish runs once after 2000
        // ms.
        object : CountDownTimer(2000, 2000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                CLog.i("---------------------> 计时结束 跳转  onFinish !-----> ")
                CLog.i("---------------------> 计时结束 跳转 onFinish !")


                router.push(
                    "/funny_pic/make_video", mapOf(
                        "imagePath" to imagePath,
                        "dressInfo" to dressInfo, "position" to position, "type" to type,
                        "isTry" to isTry, "source" to source
                    )
                )

                // Closes the waiting dialog after the push; cancel() then stops the timer.
                dialog.cancel()
                cancel()

            }
        }.start()

    }

    internal fun dealAdd() {
        // Set before the limit check, so even when the tip dialog or VIP page opens, the next
        // photo-list change still goes to making.
        startMake = true
        CLog.i("--------------> dealAdd ！ 测试")
        GlobalScope.launch {
            val userLimit = viewModel.getUserLimit(3)
            Constants.setVip(userLimit.is_vip() == 1)
            //判断是否拿到当前的购买权益和当前试玩的次数等，判断要出现的事件
            GlobalScope.launch(Dispatchers.Main) {
                if (!isAdded) return@launch
                // The same branching as the make button, but the trial and plain branches open the
                // photo picker instead of making.
                if (FKUtils.openVipPage(
                        1,
                        userLimit.is_vip() == 1,
                        userLimit.remaining_times
                    ) == -1
                ) {
                    //弹出非试玩弹框
                    isTry = false
                    showTipDialog()
                } else if (FKUtils.openVipPage(
                        1,
                        userLimit.is_vip() == 1,
                        userLimit.remaining_times
                    ) == 0
                ) {
                    //跳付费页
                    isTry = false
                    //跳付费页

                    KueRouter.push(
                        "/qmdr_mine/vip", mapOf( "source" to 7
                        )
                    )
                } else if (FKUtils.openVipPage(
                        1,
                        userLimit.is_vip() == 1,
                        userLimit.remaining_times
                    ) == 2
                ) {
                    //试玩预览
                    isTry = true
                    runCatching { showPicDialog() }

                } else {
                    isTry = false
                    runCatching { showPicDialog()  }
                }
            }
        }

    }

    fun showPicDialog(){
        // Uses currentPosition, not viewPager2.currentItem, for the name and id passed to the
        // picker along with ChangeClothingVM.
        SelecterPicAndTakePhotoHelper.openForChangeFace(requireActivity(), PicResult(requireContext(),viewModelChangeClothing,data[currentPosition].name,"2",
            data[currentPosition].id.toString(),type.toString()))
    }

    fun firstInstallExecute() {
        rxPermission = RxPermissions(requireActivity())
    }

    companion object {
        /**
         * A single Gson instance shared by every instance of the fragment.
         */
        val gson = Gson()
    }
}
