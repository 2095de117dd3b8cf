package com.lanvetor.MixUpStudio

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsDrumGridBannerAndDrumInstruments() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val drum = activity.supportFragmentManager.findFragmentById(R.id.fragment)!!
            .childFragmentManager.findFragmentByTag("Drum")!!.requireView()
        val grid = drum.findViewById<TableLayout>(R.id.instrument_table)
        assertEquals(54, grid.childCount)
        assertEquals(48, (grid.getChildAt(0) as TableRow).childCount)
        assert((grid.getChildAt(0) as TableRow).getChildAt(0) is CheckBox)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.banner).visibility)

        val list = activity.findViewById<RecyclerView>(R.id.instrumentsRecycler)
        list.measure(0, 0); list.layout(0, 0, 400, 2000)
        assertEquals(10, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Drum Kit 00", first.findViewById<TextView>(R.id.instrument_name).text)
    }
}
