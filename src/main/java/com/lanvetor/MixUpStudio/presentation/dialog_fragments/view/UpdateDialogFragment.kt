/*
 * Dialog that renames an existing track passed in through its arguments. initView creates and
 * attaches its own presenter, fills the title and the text field from the track, and wires the
 * buttons. Save renames the track, posts it as a fragment result, and asks the presenter to update
 * it. The dialog closes on cancel or from the presenter's success callback.
 */
package com.lanvetor.MixUpStudio.presentation.dialog_fragments.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.example.myvirtualgirl.utils.setTextCorrectly
import com.example.myvirtualgirl.utils.showKeyboard
import com.google.android.material.textfield.TextInputEditText
import com.lanvetor.MixUpStudio.R
import com.lanvetor.MixUpStudio.domain.model.Track
import com.lanvetor.MixUpStudio.presentation.dialog_fragments.presenter.DialogPresenter
import com.lanvetor.MixUpStudio.presentation.dialog_fragments.presenter.DialogPresenterFactory
import com.lanvetor.MixUpStudio.utils.KEY_SAVE_TRACK
import com.lanvetor.MixUpStudio.utils.REQUEST_KEY

/**
 * Edits a track name, sends the edited track back under REQUEST_KEY and also updates it through
 * the presenter.
 */
class UpdateDialogFragment : DialogFragment(R.layout.fragment_update_project_dialog),
    DialogView {
    /**
     * Assigned in initView, which runs from onViewCreated. onResume and onDestroy both rely on
     * that having happened first.
     */
    private lateinit var presenter: DialogPresenter
    private lateinit var trackName: TextInputEditText
    /**
     * updateTrack renames this same object in place, then both returns it as the result and passes
     * it to the presenter.
     */
    private lateinit var trackFromMainFragment: Track

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // Dialog takes 60% of the screen width and 50% of its height
        val width = (resources.displayMetrics.widthPixels * 0.6).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.5).toInt()
        dialog?.window?.setLayout(width, height)
    }

    override fun onResume() {
        super.onResume()
        presenter.viewIsReady()
    }

    private fun initView() {
        val context = requireActivity().applicationContext
        presenter = DialogPresenterFactory.createPresenter(context)
        presenter.onAttachView(this)

        trackName = requireView().findViewById(R.id.track_name)
        trackName.requestFocus()
        requireView().showKeyboard()
        // The cast throws if the KEY_SAVE_TRACK argument is missing or is not a Track; create this
        // fragment with newInstance.
        val oldTrackTitle = (arguments?.get(KEY_SAVE_TRACK) as Track).name
        requireView().findViewById<TextView>(R.id.track_title).apply {
            // The title keeps the name as it was before editing. Later typing does not change it.
            text = oldTrackTitle
        }
        trackFromMainFragment = arguments?.getSerializable(KEY_SAVE_TRACK) as Track
        // Only a non-empty stored name is copied into the field, so an empty name leaves the field
        // empty.
        if (validateName(trackFromMainFragment.name)) {
            trackName.setTextCorrectly(trackFromMainFragment.name)
        }

        requireView().findViewById<Button>(R.id.save_track).setOnClickListener {
            // Input that is only whitespace is refused with an error on the field, and the dialog
            // stays open.
            if (trackName.text.toString().isBlank()) {
                trackName.error = getString(R.string.empty_value)
                return@setOnClickListener
            } else {
                updateTrack()
            }
        }
        requireView().findViewById<Button>(R.id.cancel_dialog).setOnClickListener {
            dismiss()
        }
    }

    private fun validateName(name: String): Boolean {
        if (name.isNotEmpty()) return true
        return false
    }

    private fun updateTrack() {
        trackFromMainFragment.name = trackName.text.toString()
        // The result is posted before the update starts, so the listener gets the new name whether
        // or not the success callback ever runs. The dialog closes only from that callback.
        setMainFragmentResult(trackFromMainFragment)
        presenter.updateTrack(trackFromMainFragment) {
            dismiss()
        }
    }

    private fun setMainFragmentResult(track: Track) {
        // REQUEST_KEY and KEY_SAVE_TRACK come from the utils package, so a listener must register
        // for that key, not for SaveDialogFragment's key.
        setFragmentResult(
            REQUEST_KEY,
            bundleOf(KEY_SAVE_TRACK to track)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with onAttachView in initView. After this call, the base presenter's view is null
        // again.
        presenter.onDetachView()
    }

    companion object {
        @JvmStatic
        val TAG: String = UpdateDialogFragment::class.java.simpleName
        private const val ARG_TRACK = "ARG_TRACk"
        private const val KEY_TRACK_RESPONSE = "KEY_TRACK_RESPONSE"

        /**
         * The only way to create this fragment with the KEY_SAVE_TRACK argument that initView
         * needs.
         */
        @JvmStatic
        fun newInstance(
            track: Track,
        ): UpdateDialogFragment {
            return UpdateDialogFragment().apply {
                arguments = bundleOf(KEY_SAVE_TRACK to track)
            }
        }
    }
}
