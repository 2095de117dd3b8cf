/*
 * Exposes the running Application and its single SFProvider through static accessors, both
 * assigned in onCreate.
 */
package com.lanvetor.MixUpStudio

import android.app.Application
import com.lanvetor.MixUpStudio.data.soundfont2.SFProvider

open class App: Application() {

    private lateinit var sfProvider: SFProvider

    override fun onCreate() {
        super.onCreate()
        instance = this
        sfProvider = SFProvider(applicationContext)
    }

    companion object {

        private var instance: App? = null

        val app: App
            get() = instance!!

        fun getSFProvider(): SFProvider = app.sfProvider

    }

}
