/*
 * Dialog that asks for a track name and returns it through the fragment result API. A caller opens
 * it with show and registers setupListener on the same fragment manager. Pressing save with a
 * non-blank name posts the text under REQUEST_KEY and closes the dialog. Cancel closes it with no
 * result, and no presenter is involved.
 */
package com.lanvetor.MixUpStudio.presentation.dialog_fragments.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.LifecycleOwner
import com.example.myvirtualgirl.utils.showKeyboard
import com.google.android.material.textfield.TextInputEditText
import com.lanvetor.MixUpStudio.R

class SaveDialogFragment : DialogFragment(R.layout.fragment_save_project_dialog) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // Dialog takes 60% of the screen width and 50% of its height
        val width = (resources.displayMetrics.widthPixels * 0.6).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.5).toInt()
        // For example, a 1080 by 1920 pixel display gives 648 by 960, and toInt drops any
        // fraction. The null-safe calls skip the sizing when there is no dialog or window.
        dialog?.window?.setLayout(width, height)
    }

    private fun initView() {
        val trackName: TextInputEditText = requireView().findViewById(R.id.track_name)
        trackName.requestFocus()
        requireView().showKeyboard()
        requireView().findViewById<Button>(R.id.save_track).setOnClickListener {
            // isBlank also rejects input that is only whitespace, but an accepted name is sent
            // exactly as typed, spaces included.
            if (trackName.text.toString().isBlank()) {
                trackName.error = getString(R.string.empty_value)
                return@setOnClickListener
            } else {
                // The result goes to the parent fragment manager, so only a listener registered on
                // the manager passed to show receives it.
                setFragmentResult(
                    REQUEST_KEY,
                    bundleOf(KEY_NAME_RESPONSE to trackName.text.toString())
                )
                dismiss()
            }
        }
        requireView().findViewById<Button>(R.id.cancel_dialog).setOnClickListener {
            dismiss()
        }
    }

    companion object {
        private val TAG = SaveDialogFragment::class.java.simpleName
        private const val ARG_NAME = "ARG_NAME"
        private const val KEY_NAME_RESPONSE = "KEY_NAME_RESPONSE"
        @JvmStatic
        val REQUEST_KEY = "$TAG:defaultRequestKey"

        fun show(
            manager: FragmentManager,
            name: String
        ) {
            SaveDialogFragment().apply {
                arguments = bundleOf(ARG_NAME to name)
            }.show(manager, TAG)
        }

        fun setupListener(
            manager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            listener: (String) -> Unit
        ) {
            // The result is delivered only once lifecycleOwner is at least started. A missing name
            // arrives as an empty string rather than null.
            manager.setFragmentResultListener(REQUEST_KEY, lifecycleOwner) { _, result ->
                val data = result.getString(KEY_NAME_RESPONSE) ?: ""
                listener(data)
            }
        }
    }
}
