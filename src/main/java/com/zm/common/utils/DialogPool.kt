package com.zm.common.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

/**
 * Shows queued dialogs one at a time, highest priority first. A worker thread posts the queue head
 * to the main-thread handler, then waits on lock. The handler shows that head and polls every 1000
 * ms until it is gone, then removes it and wakes the thread for the next head.
 */
class DialogPool {
    companion object {
        private const val SHOW = 0
        private const val CHECK_DISMISS = 1
    }

    private var currentThread: Thread? = null

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Messages still in flight after destroy() or a restart are dropped here, so nothing
            // is shown once stop is set.
            if (currentThread == null || currentThread!!.isInterrupted || stop.get()) {
                Timber.tag("DialogPool").d("no handle")
                return
            }
            Timber.tag("DialogPool").d(" code : ${msg.what} msg : ${if (msg.what == SHOW) {
                "SHOW"
            } else {
                "CHECK_DISMISS"
            }}")

            when (msg.what) {
                SHOW -> {
                    val priorityDialog = msg.obj as? PriorityDialog
                    priorityDialog?.let { pDialog ->
                        synchronized(lock) {
                            // Only the current head may be shown. If a higher-priority dialog was
                            // put in the meantime, this message is dropped and the thread is woken
                            // to post the new head.
                            if (queue.peek() == pDialog) {
                                if (pDialog.checker.check()) {
                                    pDialog.show()

                                    val newMessage = Message.obtain()
                                    newMessage.obj = pDialog
                                    newMessage.what = CHECK_DISMISS
                                    sendMessageDelayed(newMessage, 1000)
                                }
                                else {
                                    // A failed check is retried every 1000 ms. Each retry repeats
                                    // the head test above, so a higher-priority arrival takes over
                                    // the slot.
                                    val newMessage = Message.obtain()
                                    newMessage.obj = pDialog
                                    newMessage.what = SHOW
                                    sendMessageDelayed(newMessage, 1000)
                                }
                            }
                            else {
                                lock.notify()
                            }
                        }
                    }
                }
                CHECK_DISMISS -> {
                    val pDialog = (msg.obj as? PriorityDialog)
                    pDialog?.let {
                        // A dialog stays at the head, blocking all others, until isShowing() turns
                        // false. Only then is it removed and the next one dispatched.
                        if (!pDialog.isShowing()) {
                            synchronized(lock) {
                                Timber.tag("DialogPool").d("dialog remove  = " + pDialog.tag)
                                queue.remove(pDialog)
                                lock.notify()
                            }
                        }
                        else {
                            val newMessage = Message.obtain()
                            newMessage.obj = pDialog
                            newMessage.what = CHECK_DISMISS
                            sendMessageDelayed(newMessage, 1000)
                        }
                    }
                }
            }
        }
    }

    // Higher priority values are dispatched first
    private val queue = PriorityQueue<PriorityDialog>(11, Comparator { o1, o2 -> o2.priority.compareTo(o1.priority) })
    private val lock: Object = java.lang.Object()

    private val stop = AtomicBoolean(false)

    fun put(dialog: PriorityDialog) {
        if (stop.get()) return
        synchronized(lock) {
            Timber.tag("DialogPool").d("thread = put")
            val isEmpty = queue.isEmpty()
            queue.add(dialog)

            if (isEmpty) {
                // start() 或者所有 dialog 被消费掉后，才需要重新 notify createDialog thread
                // 其它情况与消费者 handler 的逻辑是重复的.
                lock.notify()
            }
        }
    }

    fun start() {
        synchronized(lock) {
            Timber.tag("DialogPool").d("thread = start")
            // A running pool is torn down first: pending messages and queued dialogs are dropped,
            // and notify wakes the waiting thread so its loop sees it was replaced and ends.
            if (currentThread != null && !stop.get()) {
                Timber.tag("DialogPool").d("thread = reStart")
                handler.removeCallbacksAndMessages(null)
                queue.clear()
                stop.set(true)
                lock.notify()
            }
            // Cleared for the new thread, also after destroy().
            stop.set(false)
            currentThread = object : Thread() {
                override fun run() {
                    while (!stop.get()) {
                        synchronized(lock) {
                            // A thread that start() replaced ends here, so it neither posts nor waits.
                            if (currentThread !== this) return
                            val dialog = queue.peek()
                            if (dialog != null) {
                                val message = Message.obtain()
                                message.obj = dialog
                                message.what = SHOW
                                handler.sendMessage(message)
                            }
                            Timber.tag("DialogPool").d("thread = $name + size = ${queue.size}")
                            // Woken by put() on an empty queue, by a removal after dismissal, or
                            // by a SHOW that found a different head. Each wake posts the current
                            // head again.
                            lock.wait() // Release lock
                        }
                    }
                }
            }
            currentThread?.start()
        }
    }

    fun destroy() {
        synchronized(lock) {
            Timber.tag("DialogPool").d("thread = destroy")
            // Acts once. Afterwards, until start() runs again, put() returns early and the handler
            // ignores every message.
            if (currentThread != null && !stop.get()) {
                handler.removeCallbacksAndMessages(null)
                queue.clear()
                stop.set(true)
                lock.notify()
            }
        }
    }

    /**
     * @desc  Dialog 的优先级队列，[priority] 优先级值越高越优先弹出，具体逻辑为:
     * 1、 DialogPool 为一个线程，里面的优先级队列 queue 中的 Dialog 会被轮询出来;
     * 2、 当 Dialog 在队头，并且 [DialogChecker.check] 结果为 true， 则调用 show 方法显示出来，显示后调用 [PriorityDialog.dialogShowCallback];
     * 3、 当 Dialog 显示出来后， Dialog 会循环检测自身是不是显示中，当不在显示中， 则从队列中移除， 并通知 DialogPool 线程继续消费剩余队列;
     * 4、 回到第二步，当 [DialogChecker.check] 结果为 false, 则继续检测， 换成如果有更加优先 dialog 加入队列，将会重新排序
     * @param dialog 指定的 Dialog 实例(未经 show 方法展示出来的)
     * @param tag 区分 Dialog 的唯一标识
     * @param priority 优先级
     * @property dialogShowCallback Dialog 展示后的回调
     */
    class PriorityDialog(
        val dialog: DialogFragment, val tag: String, val manager: FragmentManager, val priority: Int = 0,
        val checker: DialogChecker = object : DialogChecker {
            override fun check(): Boolean = true
        }
    ) {
        var dialogShowCallback: () -> Unit = {}


        internal fun show() {
            // Any exception from show is swallowed. The CHECK_DISMISS poll that follows then finds
            // it not showing and removes it from the queue.
            try {
                dialog.show(manager, tag)
                if (dialogShowCallback != {}) {
                    dialogShowCallback()
                }
            } catch (e: Exception) {

            }
        }

        internal fun isShowing(): Boolean {
            val dialogFragment = manager.findFragmentByTag(tag)
            // Every condition must hold: registered under tag, added, not hidden, and its view
            // present and VISIBLE.
            return (dialogFragment != null && dialog.isAdded && !dialog.isHidden && dialog.view != null && dialog.view!!.visibility == View.VISIBLE)
        }
    }
}
