/*
 * Lists the user's opened orders in a RecyclerView built in code. onViewCreated starts getData,
 * which fetches on the IO dispatcher inside a MainScope and fills the adapter back on the main
 * thread. onDestroy cancels the scope.
 */
package com.jl.module_camera.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jl.module_camera.adapter.OpenOrderListAdapter
import com.jl.module_camera.core.data.OrderOpenBean
import com.jl.module_camera.mine.viewmodule.BusinessApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @description:开通管理 — the user's opened (paid) orders, from the business API.
 */
class OpenOrderFragment : Fragment() {

    private val adapter = OpenOrderListAdapter()
    /**
     * MainScope runs on the main thread with a SupervisorJob and lasts for the whole fragment, not
     * just its view.
     */
    private val scope = MainScope()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getData()
    }

    /** Loads the orders; the last one shows the contact line below it. */
    fun getData() {
        scope.launch {
            // withContext suspends instead of blocking, so the main thread stays free during the
            // request.
            val bean = withContext(Dispatchers.IO) {
                BusinessApi.get<OrderOpenBean>("/api/order/open", OrderOpenBean::class.java)
            } ?: return@launch
            // lastOrNull makes an empty list a no-op, and only the final item is flagged.
            bean.items.lastOrNull()?.isEnd = true
            adapter.setList(bean.items)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a load that is still running, so it can't reach the adapter after the
        // fragment is gone.
        scope.cancel()
    }
}
