/*
 * Lifecycle contract for a presenter: attach a view, signal that it is ready, then detach it.
 */
package com.lanvetor.MixUpStudio.presentation

interface MvpPresenter<V : MvpView> {
    fun onAttachView(mvpView: V)
    fun viewIsReady()
    fun onDetachView()
}
