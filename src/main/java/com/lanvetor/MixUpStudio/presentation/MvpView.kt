/*
 * Marker type that every view handed to a presenter must implement.
 */
package com.lanvetor.MixUpStudio.presentation

interface MvpView
