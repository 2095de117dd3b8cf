/*
 * Builds the track repository on top of a Realm-backed local data source. Constructing the factory
 * initialises Realm, so that provideRepository can open an instance afterwards.
 */
package com.lanvetor.MixUpStudio.di

import android.content.Context
import com.lanvetor.MixUpStudio.data.datasource.LocalDataSourceImpl
import com.lanvetor.MixUpStudio.data.repository.LocalDataSource
import com.lanvetor.MixUpStudio.data.repository.TrackRepositoryImpl
import com.lanvetor.MixUpStudio.domain.repository.TrackRepository
import io.realm.Realm
import io.realm.RealmConfiguration

class TrackDependencyFactory(context: Context) {



    init {
        Realm.init(context)
    }
    fun provideRepository(): TrackRepository {
        // Each call opens a Realm instance and wraps it in a new data source and a new repository.
        val source: LocalDataSource = LocalDataSourceImpl(provideRealm())
        return TrackRepositoryImpl(source)
    }

    private fun provideRealm(): Realm {
        return try {
            Realm.getDefaultInstance()
        } catch (e: Exception) {
            e.printStackTrace()
            // If the default instance cannot be opened, the error is printed and a default-built
            // configuration is used instead.
            Realm.getInstance(RealmConfiguration.Builder().build())
        }
    }
}
