/*
 * Presenter contract for the track-name dialogs. It adds saving and updating a track to the
 * lifecycle, and each of the two takes a callback meant for success.
 */
package com.lanvetor.MixUpStudio.presentation.dialog_fragments.presenter

import com.lanvetor.MixUpStudio.domain.model.Track
import com.lanvetor.MixUpStudio.presentation.MvpPresenter
import com.lanvetor.MixUpStudio.presentation.dialog_fragments.view.DialogView

interface DialogPresenter : MvpPresenter<DialogView> {
    fun saveTrack(track: Track,onSuccess: () -> Unit)
    fun updateTrack(track: Track,onSuccess: () -> Unit)
}
