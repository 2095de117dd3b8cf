/*
 * Builds a new SFProvider on each call; Java code calls it through SFProviderKt.
 */
@file:JvmName("SFProviderKt")

package com.lanvetor.MixUpStudio.data.soundfont2

import android.content.Context

fun provideSFProvider(context:Context):SFProvider {
    return SFProvider(context)
}
