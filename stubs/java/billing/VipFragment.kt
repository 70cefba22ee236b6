/*
 * Stand-in, not the real VIP purchase page (billing): `/qmdr_mine/vip` shows that the user has not
 * paid and offers only to go back. Nothing here can make the user paid.
 */
package billing

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ys.peaswalk.R
import com.zm.common.BaseFragment

class VipFragment : BaseFragment() {

    /** Where the user came from (the pushed "source"), filled by the page's injector. */
    @JvmField
    var source = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.WHITE)
            addView(TextView(context).apply {
                setText(R.string.shell_vip_unpaid)
                textSize = 18f
                setTextColor(Color.BLACK)
            })
            addView(TextView(context).apply {
                setText(R.string.shell_back)
                textSize = 16f
                setPadding(48, 24, 48, 24)
                setBackgroundColor(Color.parseColor("#FF6F61"))
                setTextColor(Color.WHITE)
                setOnClickListener { router.back() }
            })
        }
    }
}
