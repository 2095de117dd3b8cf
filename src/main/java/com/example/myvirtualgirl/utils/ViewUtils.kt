/*
 * Kotlin extension helpers for visibility, the soft keyboard, cursor placement and running an
 * action after layout.
 */
package com.example.myvirtualgirl.utils

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputEditText

fun View.showIf(flag: Boolean) {
    this.visibility = if (flag) View.VISIBLE else View.GONE
}

/**
 * INVISIBLE keeps the banner's space in the layout, unlike showIf, which uses GONE and removes the
 * view from layout.
 */
fun LinearLayout.toggleVisibilityBanner(visible: Boolean, resources: Resources) {
    this.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}


/**
 * Focus is requested before asking for the keyboard so that the input method targets this view.
 */
fun View.showKeyboard() {
    val imm = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    this.requestFocus()
    imm.showSoftInput(this, 0)
}

/**
 * Returns false when the input service is absent, because the !! failure is a RuntimeException
 * caught below, and also when hiding is refused.
 */
fun View.hideKeyboard(): Boolean {
    try {
        val inputMethodManager = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        return inputMethodManager!!.hideSoftInputFromWindow(this.windowToken, 0)
    } catch (ignored: RuntimeException) { }
    return false
}


/**
 * Places the cursor after the last character, at text.length; for "abc" the selection is at 3.
 */
fun TextInputEditText.setTextCorrectly(text: CharSequence) {
    setText(text)
    val position = text.length
    setSelection(position)
}

/**
 * Runs yourAction once, at the first global layout after the call, and then unregisters the
 * listener.
 */
fun View.waitForLayout(yourAction: () -> Unit) {
    val vto = viewTreeObserver
    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            when {
                // The observer captured at registration can die when the view re-attaches, so
                // removal falls back to the view's current observer; the action runs either way.
                vto.isAlive -> {
                    vto.removeOnGlobalLayoutListener(this)
                    yourAction()
                }
                else -> {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    yourAction()
                }
            }
        }
    })
}
