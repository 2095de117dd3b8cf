/*
 * Serializable instrument entry with a name and a lock flag that starts unlocked.
 */
package com.lanvetor.MixUpStudio.domain.model

import java.io.Serializable

data class InstrumentItem (
    val name: String,
    var isLock: Boolean = false
): Serializable
