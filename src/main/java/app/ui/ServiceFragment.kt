/*
 * Builds a services grid from a fixed list of eight entries, each with a text icon, a label and an
 * optional target activity, placed four per row. Unlike the home screen, the view is inflated
 * fresh on each onCreateView, and each cell's click starts its activity directly.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.vellalor.app.AnnounceActivity
import com.vellalor.app.BillsActivity
import com.vellalor.app.DoorActivity
import com.vellalor.app.ExpressActivity
import com.vellalor.app.HouseActivity
import com.vellalor.app.R
import com.vellalor.app.RepairActivity
import com.vellalor.app.VisitorActivity

class ServiceFragment : Fragment() {
    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        val v = i.inflate(R.layout.fragment_services, c, false)
        // The second element is a text icon written as a Unicode escape. It is shown in a
        // TextView, not loaded as a drawable.
        val items = listOf(
            Triple("报事报修", "\uD83D\uDD27", RepairActivity::class.java),
            Triple("物业缴费", "\uD83D\uDCB0", BillsActivity::class.java),
            Triple("访客邀请", "\uD83E\uDD1D", VisitorActivity::class.java),
            Triple("快递代收", "\uD83D\uDCE6", ExpressActivity::class.java),
            Triple("房屋管理", "\uD83C\uDFE0", HouseActivity::class.java),
            Triple("门禁通行", "\uD83D\uDD11", DoorActivity::class.java),
            Triple("小区公告", "\uD83D\uDCE3", AnnounceActivity::class.java),
            Triple("联系管家", "\uD83D\uDCDE", null),
        )
        val grid = v.findViewById<LinearLayout>(R.id.menuList)
        var row: LinearLayout? = null
        for ((idx, item) in items.withIndex()) {
            // Rows start at indexes 0 and 4, which gives two rows of four cells.
            if (idx % 4 == 0) {
                row = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                grid.addView(row)
            }
            val cell = layoutInflater.inflate(R.layout.item_menu, row, false) as LinearLayout
            // In item_menu, itemIcon is a TextView, so the icon is set as text.
            cell.findViewById<TextView>(R.id.itemIcon).text = item.second
            cell.findViewById<TextView>(R.id.itemLabel).text = item.first
            cell.setOnClickListener {
                val cls = item.third
                // An entry with a null class, here the last one, has a click that does nothing.
                if (cls != null) {
                    startActivity(Intent(requireContext(), cls))
                }
            }
            row?.addView(cell)
        }
        return v
    }
}
