package com.lanvetor.MixUpStudio.presentation

/**
 * Holds at most one view at a time; attaching again replaces the previous view without detaching
 * it.
 */
abstract class BasePresenter<T : MvpView> : MvpPresenter<T> {
    /**
     * Null before onAttachView and after onDetachView, so callers must check it before use.
     */
    protected var view: T? = null

    override fun onAttachView(mvpView: T) {
        view = mvpView
    }

    override fun onDetachView() {
        view = null
    }
}
