/*
 * A Runnable that draws part of the visitor screen from one JSON response, with kind choosing
 * which part. Kind 0 reads a houses response, stores the first house id and today's date on the
 * activity, adds the invitation form to activity.content, and then requests the visitor list. Kind
 * 1 adds a heading and one card per visitor. Any other kind shows the response message as a toast
 * and calls activity.onResume(). Because it changes views and activity fields, it must run on the
 * UI thread.
 */
package app.ui

import android.app.DatePickerDialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.vellalor.app.VisitorActivity
import java.util.Calendar
import org.json.JSONObject

class VisitorTask(private val activity: VisitorActivity, private val data: JSONObject?, private val kind: Int) : Runnable {

    /**
     * Convenience form with the arguments swapped; kind is fixed at 0.
     */
    constructor(data: JSONObject?, activity: VisitorActivity) : this(activity, data, 0)

    override fun run() {
        when (kind) {
            0 -> {
                val responseJson = data
                // ── 我的房屋 ──
                val houses = responseJson?.optJSONArray("data")
                // A missing or empty array leaves activity.houseId unchanged. Only the first house
                // is used.
                if (houses != null && houses.length() > 0) {
                    activity.houseId = houses.optJSONObject(0).optInt("house_id")
                }

                // ── 邀请表单 ──
                val now = Calendar.getInstance()
                // Calendar.MONTH is zero-based, so 1 is added. For example, month index 2 becomes
                // "03" through the %02d padding.
                activity.visitDate = String.format("%04d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))

                activity.content.addView(LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL; background = GradientDrawable().apply { setColor(Color.WHITE); cornerRadius = 20f }
                    setPadding(32, 28, 32, 28)
                    val etName = EditText(activity).apply { hint = "访客姓名"; isSingleLine = true }
                    val etPhone = EditText(activity).apply { hint = "访客手机号（选填）"; inputType = InputType.TYPE_CLASS_PHONE; isSingleLine = true }
                    val btnDate = Button(activity).apply {
                        text = "\ud83d\udcc5 到访日期：${activity.visitDate}"; textSize = 14f
                        backgroundTintList = ColorStateList.valueOf(0xFFF5F7F6.toInt()); setTextColor(0xFF333333.toInt())
                        gravity = Gravity.START
                        // The picker always opens on today, taken from now, not on the date chosen
                        // last. Its month m is also zero-based, hence m+1. visitDate and the
                        // button text are updated together so they stay in step.
                        setOnClickListener { DatePickerDialog(activity, { _, y, m, d -> activity.visitDate = "%04d-%02d-%02d".format(y, m+1, d); text = "\ud83d\udcc5 到访日期：${activity.visitDate}" }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show() }
                    }
                    val btnInvite = Button(activity).apply { text = "生成通行证"; backgroundTintList = ColorStateList.valueOf(0xFF0F6E56.toInt()); setTextColor(Color.WHITE)
                        // The listener gets both input fields, the activity and code 5.
                        setOnClickListener(FormClickListener(etName, activity, etPhone, 5))
                    }
                    addView(etName); addView(etPhone); addView(btnDate); addView(btnInvite)
                    // Indexes 0..3 are the four views just added. Their layoutParams are not null
                    // and can be cast, because LinearLayout.addView assigns default LinearLayout
                    // params.
                    for (i in 0..3) { (getChildAt(i).layoutParams as LinearLayout.LayoutParams).bottomMargin = 20 }
                })

                // 加载访客列表
                ApiClient.get(activity, "/api/v1/visitors", VisitorCallback(activity, 1))
            }
            1 -> {
                val responseJson = data
                activity.content.addView(TextView(activity).apply { text = "我的邀请"; setTextSize(15f); setTypeface(typeface, android.graphics.Typeface.BOLD); setPadding(12, 32, 12, 20) })

                val visitors = responseJson?.optJSONArray("data")
                // A null or empty array shows a single placeholder line instead of cards.
                if (visitors == null || visitors.length() == 0) {
                    activity.content.addView(activity.createTextView("还没有邀请记录"))
                } else {
                    for (i in 0 until visitors.length()) {
                        // Entries that are not JSON objects are skipped without stopping the loop.
                        val v = visitors.optJSONObject(i) ?: continue
                        activity.content.addView(LinearLayout(activity).apply {
                            orientation = LinearLayout.VERTICAL; background = GradientDrawable().apply { setColor(Color.WHITE); cornerRadius = 20f }
                            setPadding(32, 28, 32, 28)
                            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { bottomMargin = 20 }
                            addView(TextView(activity).apply { text = "${v.optString("name")}  ${v.optString("phone")}"; setTextSize(15f); setTextColor(0xFF333333.toInt()); setTypeface(typeface, android.graphics.Typeface.BOLD) })
                            addView(TextView(activity).apply { text = "${v.optString("valid_date")} 到访 · ${v.optString("building")}栋${v.optString("unit")}单元${v.optString("room")}"; textSize = 12f; setTextColor(0xFF999999.toInt()); setPadding(0, 8, 0, 0) })
                            val statusStr = v.optString("status")
                            // Known status codes are mapped to labels, and an unknown status is
                            // shown as it is. Only "valid" gets the green colour and a click
                            // handler.
                            val statusText = when (statusStr) { "valid" -> "出示通行证 ›"; "used" -> "已使用"; "expired" -> "已过期"; "revoked" -> "已撤销"; else -> statusStr }
                            addView(TextView(activity).apply { text = statusText; textSize = 13f
                                setTextColor(if (statusStr == "valid") 0xFF0F6E56.toInt() else 0xFFAAAAAA.toInt()); setPadding(0, 12, 0, 0)
                                // Code 11 and the visitor object go to ActionClickListener, which
                                // runs only for valid passes.
                                if (statusStr == "valid") setOnClickListener(ActionClickListener(activity, 11, v))
                            })
                        })
                    }
                }
            }
            else -> {
                // When data is not null, optString returns an empty string rather than null for a
                // missing key. So the fallback text appears only when data itself is null.
                activity.showToast(data?.optString("message") ?: "创建失败")
                activity.onResume()
            }
        }
    }
}
