/*
 * Checks what PayViewModel.getUserLimit reports for a paid user and for a server that cannot be
 * reached. Before and after each test, ServerConfig.baseUrl is pointed at the URL
 * StandInServer.start returns, and BusinessStandIn is reset to an unpaid user. Both settings are
 * shared with other test classes, so the after step matters.
 */
package com.jl.module_camera.mine.viewmodule

import android.app.Application
import configs.ServerConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.BusinessStandIn
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PayViewModelTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StandInServer.start()
        }
    }

    @Before
    fun newUser() {
        ServerConfig.baseUrl = StandInServer.start()
        BusinessStandIn.reset()
    }

    /** Leaves the server setting and the unpaid user as other tests expect them. */
    @After
    fun restore() {
        ServerConfig.baseUrl = StandInServer.start()
        BusinessStandIn.reset()
    }

    @Test
    fun paidUserAndUnreachableServer() = runBlocking {
        val vm = PayViewModel()
        BusinessStandIn.setPaid(true)
        // With the server saying paid, is_vip comes back as 1.
        assertEquals(1, vm.getUserLimit(2).is_vip())
        // Without the server the answer is unpaid with no uses, never a pass.
        ServerConfig.baseUrl = "http://127.0.0.1:1"
        val offline = vm.getUserLimit(2)
        assertEquals(listOf(0, 0), listOf(offline.is_vip(), offline.remaining_times))
    }
}
