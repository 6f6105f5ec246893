/*
 * Builds the home screen: a four-image banner that advances on its own, a grid of shortcut cells
 * laid out four per row, and two API requests whose results go to DetailCallback. The view tree is
 * inflated once and kept in rootView, so later onCreateView calls return the same tree without
 * building it again. index is shared by the autoAdvance runnable and the page-change callback, so
 * a manual swipe changes where the next automatic step starts. The timer chain runs on the
 * main-thread handler from onStart until onStop removes it.
 */
package app.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.vellalor.app.AnnounceActivity
import com.vellalor.app.BillsActivity
import com.vellalor.app.ExpressActivity
import com.vellalor.app.HouseActivity
import com.vellalor.app.PostListActivity
import com.vellalor.app.R
import com.vellalor.app.RepairActivity
import com.vellalor.app.VisitorActivity

class HomeFragment : Fragment() {

    private var rootView: View? = null
    /**
     * Banner page last shown. autoAdvance and onPageSelected both write it, so it always follows
     * the page on screen.
     */
    private var index = 0
    /**
     * Main looper, so autoAdvance changes the ViewPager2 on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    // 轮播图自动翻页
    private val autoAdvance: Runnable = object : Runnable {
        override fun run() {
            // If there is no view yet, this returns without posting again, so the chain ends here
            // until the next onStart posts it.
            val banner = rootView?.findViewById<ViewPager2>(R.id.banner) ?: return
            // The modulo 4 matches the four drawables in resIds. For example, from page 3 the next
            // index is (3 + 1) % 4 = 0, which wraps to the first image. If resIds changes length,
            // this count must change with it.
            index = (index + 1) % 4
            banner.currentItem = index
            // The runnable posts itself again, so the single post made in onStart turns into one
            // page change every 3.5 seconds.
            handler.postDelayed(this, 3500)
        }
    }

    override fun onStart() {
        super.onStart()
        // Each start posts one chain. onStop removes every pending post of autoAdvance, so chains
        // do not pile up across stop/start.
        handler.postDelayed(autoAdvance, 3500)
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(autoAdvance)
    }

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        // 已创建过则直接复用
        if (rootView != null) return rootView!!
        val v = i.inflate(R.layout.frag_home, c, false)
        rootView = v

        val banner = v.findViewById<ViewPager2>(R.id.banner)
        val resIds = intArrayOf(R.drawable.banner_orient, R.drawable.banner_gate,
            R.drawable.banner_pay, R.drawable.banner_express)
        banner.adapter = BannerAdapter(this, resIds)
        banner.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Swipes update index, so the next automatic step goes one page past where the user
            // stopped.
            override fun onPageSelected(position: Int) {
                index = position
            }
        })

        // Each entry is a label, an icon drawable and a target activity class. The last entry has
        // a null class.
        val items = listOf(
            Triple("物业缴费", R.drawable.ic_list, BillsActivity::class.java),
            Triple("访客邀请", R.drawable.ic_pass, VisitorActivity::class.java),
            Triple("报事报修", R.drawable.ic_shield, RepairActivity::class.java),
            Triple("快递代收", R.drawable.ic_list_alt, ExpressActivity::class.java),
            Triple("小区公告", R.drawable.ic_pass, AnnounceActivity::class.java),
            Triple("邻里互助", R.drawable.ic_pass, PostListActivity::class.java),
            Triple("我的房屋", R.drawable.ic_pass, HouseActivity::class.java),
            Triple("联系管家", R.drawable.ic_pass, null),
        )
        val grid = v.findViewById<LinearLayout>(R.id.menuList)
        var row: LinearLayout? = null
        for ((idx, item) in items.withIndex()) {
            // A new horizontal row starts at indexes 0 and 4, so the eight entries make two full
            // rows.
            if (idx % 4 == 0) {
                row = LinearLayout(requireContext()).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                grid.addView(row)
            }
            // row is passed only so the cell gets matching layout params. Passing false leaves it
            // unattached, and it is added below.
            val cell = layoutInflater.inflate(R.layout.item_menu_icon, row, false) as LinearLayout
            cell.findViewById<ImageView>(R.id.itemIcon).setImageResource(item.second)
            cell.findViewById<TextView>(R.id.itemLabel).text = item.first
            cell.setOnClickListener(ActionClickListener(item, 3, this))
            row?.addView(cell)
        }

        // 加载数据
        context?.let { ctx ->
            ApiClient.get(ctx, "/api/v1/user/houses", DetailCallback(this, ctx, 1))
        }
        context?.let { ctx ->
            ApiClient.get(ctx, "/api/v1/community/announcements", DetailCallback(this, ctx, 0))
        }

        return v
    }
}
