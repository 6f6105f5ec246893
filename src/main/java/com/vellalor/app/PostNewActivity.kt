/*
 * Screen for writing a new post. loadData builds a white card with a multi-line text field and a
 * publish button, then adds it to the content container from BaseListActivity. The button's
 * listener receives the field, code 8 and this activity.
 */
package com.vellalor.app

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import app.ui.ActionClickListener
import app.ui.BaseListActivity

class PostNewActivity : BaseListActivity() {
    override fun getTitleText() = "发动态"

    override fun loadData() {
        val card = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply { setColor(Color.WHITE); cornerRadius = 20f }
            setPadding(32, 28, 32, 28)
        }

        val et = EditText(this).apply {
            hint = "分享小区生活、求助互助、闲置交换…"
            minLines = 6
            gravity = Gravity.TOP
        }

        val btn = Button(this).apply {
            text = "发布"
            backgroundTintList = ColorStateList.valueOf(0xFF0F6E56.toInt())
            setTextColor(Color.WHITE)
            setOnClickListener(ActionClickListener(et, 8, this@PostNewActivity))
        }

        card.addView(et)
        card.addView(btn)
        (et.layoutParams as LinearLayout.LayoutParams).bottomMargin = 24
        content.addView(card)
    }
}
