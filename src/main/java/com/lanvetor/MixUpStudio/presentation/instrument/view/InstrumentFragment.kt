/*
 * Shows an InstrumentScreen's note grid as a table of CheckBoxes, with a title column and a row of
 * velocity SeekBars that scroll along with it. The screen has to be passed to setInstrument before
 * the view is created; if it is still null at that point, no table is built. onViewCreated then
 * runs initView, which creates the CheckBoxes, and showTable, which lays them out and wires their
 * listeners. Checking a box stores the state in the matching Note and plays it. Each seek bar sets
 * the volume for its whole column. After the first layout pass, the fragment posts
 * ARG_IS_LOADING=false under REQUEST_KEY_INSTRUMENT.
 */
package com.lanvetor.MixUpStudio.presentation.instrument.view

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.brimetor.shared_ecosystem.data.EcosystemRepository
import com.brimetor.shared_ecosystem.di.EcosystemDependencyFactory
import com.lanvetor.MixUpStudio.R
import com.lanvetor.MixUpStudio.domain.model.InstrumentScreen
import com.lanvetor.MixUpStudio.domain.model.Note
import com.lanvetor.MixUpStudio.utils.DRUM
import com.lanvetor.MixUpStudio.utils.MANAGER
import com.lanvetor.MixUpStudio.utils.PIANO

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class InstrumentFragment : Fragment(), InstrumentView {
    companion object {
        @JvmStatic
        private val TAG = InstrumentScreen::class.java.simpleName
        @JvmStatic
        val REQUEST_KEY_INSTRUMENT = "$TAG:default"
        @JvmStatic
        val ARG_IS_LOADING = "ARG_IS_LOADING"
        fun newInstance(): InstrumentFragment {
            return InstrumentFragment()
        }
    }

    /**
     * Set in onViewCreated, so it is null before that; the ?. call in the check listener then
     * skips event logging.
     */
    private var ecosystemRepository: EcosystemRepository? = null


    /**
     * Every method after initView reads this with !!, so it has to stay non-null once the table
     * has been built.
     */
    private var instrumentScreen: InstrumentScreen? = null

    /**
     * Only takes effect if called before onViewCreated; setting it later does not rebuild the
     * table.
     */
    fun setInstrument(instrumentScreen: InstrumentScreen) {
        this.instrumentScreen = instrumentScreen
    }

    fun getInstrument(): InstrumentScreen? = instrumentScreen

    /**
     * Reassigned for each note row in showTable; once the loop ends it holds the last row.
     */
    private lateinit var tableRow: TableRow
    private lateinit var noteTitleTable: TableLayout
    private lateinit var instrumentTable: TableLayout
    private lateinit var velocityTable: TableLayout
    private lateinit var velocityTableRow: TableRow

    private lateinit var noteScroll: HorizontalScrollView
    private lateinit var velocityScroll: HorizontalScrollView

    /**
     * Mirrors notes index for index: checkTable[i][j] is the box for notes[i][j]. showTable,
     * updateTable and resetTable all depend on this shape.
     */
    private val checkTable = ArrayList<ArrayList<CheckBox>>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_instrument, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ecosystemRepository = EcosystemDependencyFactory.provideEcosystemRepository(requireContext())
        // initView must come before showTable, which indexes checkTable and uses the lateinit
        // tables it assigns.
        if (instrumentScreen != null) {
            initView()
            showTable()
        }
    }


    override fun onResume() {
        super.onResume()
        Log.e("Test2", "InstrumentFragment onResume() ${instrumentScreen?.name}")
    }

    override fun onPause() {
        super.onPause()
        Log.e("Test", "InstrumentFragment onPause()")
    }

    override fun onStop() {
        super.onStop()
        Log.e("Test", "InstrumentFragment onStop()")
    }

    private fun initView() {
        noteTitleTable = requireView().findViewById(R.id.note_table)
        instrumentTable = requireView().findViewById(R.id.instrument_table)
        velocityTable = requireView().findViewById(R.id.velocity_table)
        noteScroll = requireView().findViewById(R.id.note_scroll)
        velocityScroll = requireView().findViewById(R.id.velocity_scroll)

        // The two scroll views mirror each other's horizontal offset, so each velocity bar stays
        // under its note column.
        noteScroll.setOnScrollChangeListener { _, scrollX, _, _, _ ->
            velocityScroll.scrollTo(scrollX, 0)
        }

        velocityScroll.setOnScrollChangeListener { _, scrollX, _, _, _ ->
            noteScroll.scrollTo(scrollX, 0)
        }

        // One CheckBox per note, in the same grid shape as the notes.
        for (i in instrumentScreen!!.notes.indices) {
            // One list per note row; for example, 3 rows of 16 notes give 3 lists of 16 boxes.
            val newChecks = ArrayList<CheckBox>()
            for (j in instrumentScreen!!.notes[i].indices) {
                newChecks.add(CheckBox(requireContext()))
            }
            checkTable.add(newChecks)
        }
    }


    override fun showTable() {
        for (i in instrumentScreen!!.notes.indices) {
            tableRow = TableRow(requireContext())

            //Add the title column.
            if (instrumentScreen!!.notesTitle != null) {
                val titleTableRow = TableRow(requireContext())
                val noteText = TextView(requireContext())
                noteText.setTextColor(Color.WHITE)
                noteText.setBackground(requireContext().getDrawable(R.drawable.piano_note_title_bg))
                noteText.gravity = Gravity.CENTER
                noteText.setTextSize(13.3f)
                noteText.setText(instrumentScreen!!.notesTitle!![i])
                titleTableRow.addView(noteText)
                // Inserted at index i so each title lines up with the note row added at the same
                // index below.
                noteTitleTable.addView(titleTableRow, i)
            }

            if (instrumentScreen!!.name == DRUM) {
                tableRow.setPadding(15, 15, 15, 15)
            }
            for (j in instrumentScreen!!.notes[i].indices) {
                //set setOnCheckedChangeListener
                if (instrumentScreen!!.notes[i][j].isChecked) {
                    // Runs before the listener is attached, so restoring a saved check neither
                    // logs an event nor plays the note.
                    checkTable[i][j].isChecked = true
                }
                checkTable[i][j].setOnCheckedChangeListener { buttonView, isChecked ->
                    ecosystemRepository?.logEventByName(event = MANAGER)
                    if (isChecked) {
                        // Stores the state first. Playback is then subscribed on Schedulers.io, so
                        // play runs off the main thread, and the empty error handler drops any
                        // error it throws.
                        instrumentScreen!!.notes[i][j].isChecked = true
                        //Play sound if an item is selected.
                        check(isChecked)
                            .subscribeOn(Schedulers.io())
                            .subscribe({ instrumentScreen!!.notes[i][j].play(instrumentScreen!!.volume) }, {})
                    } else {
                        instrumentScreen!!.notes[i][j].isChecked = false
                    }
                }

                //set CheckBox style
                checkTable[i][j].buttonDrawable =
                    requireContext().getDrawable(instrumentScreen!!.notes[i][j].btn)
                // Columns go in groups of eight, and the first four of each group get a tinted
                // background. For example, j=9 gives 9%8=1, which is tinted, while j=13 gives 5,
                // which is black.
                if (instrumentScreen!!.name == DRUM) {
                    if (j % 8 == 0 || j % 8 == 1 || j % 8 == 2 || j % 8 == 3
                    ) {
                        checkTable[i][j].setBackgroundColor(Color.parseColor("#29FF8E00"))
                    } else {
                        checkTable[i][j].setBackgroundColor(Color.parseColor("#000000"))
                    }
                    checkTable[i][j].setPadding(15, 15, 15, 15)
                } else {
                    // For any instrument other than DRUM, this replaces the note's own btn
                    // drawable set above. It uses note_btn when j%8 is 0 to 3 and note_btn_four
                    // otherwise.
                    instrumentTable.setBackgroundColor(Color.parseColor("#2915FF74"))
                    if (j % 8 == 0 || j % 8 == 1 ||
                        j % 8 == 2 || j % 8 == 3
                    ) {
                        //set first element four in a row
                        checkTable[i][j].buttonDrawable =
                            requireContext().getDrawable(R.drawable.note_btn)
                    } else {
                        checkTable[i][j].buttonDrawable =
                            requireContext().getDrawable(R.drawable.note_btn_four)
                    }
                }

                //add CheckBox to TableRow
                if (checkTable[i][j].parent != null) {
                    val vp = checkTable[i][j].parent as ViewGroup
                    vp.removeView(checkTable[i][j])
                }


                tableRow.addView(checkTable[i][j], j)
            }

            if (tableRow.parent != null) {
                val vp = tableRow.parent as ViewGroup
                vp.removeView(tableRow)
            }


            instrumentTable.addView(tableRow, i)
        }

        val vto = instrumentTable.viewTreeObserver
        // A one-shot listener: on the first global layout it removes itself and reports that
        // loading is finished. If the captured observer is no longer alive, it unregisters from
        // the current one instead.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (vto.isAlive) {
                    vto.removeOnGlobalLayoutListener(this)
                    requireActivity().supportFragmentManager.setFragmentResult(
                        REQUEST_KEY_INSTRUMENT, bundleOf(
                            ARG_IS_LOADING to false
                        )
                    )
                } else {
                    instrumentTable.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })

        //add VelocitySeekbars
        velocityTableRow = TableRow(requireContext())
        // One seek bar per column, counted from row 0. This assumes notes has at least one row and
        // that every row is that wide.
        for (i in instrumentScreen!!.notes[0].indices) {
            val seekBarContainer = RelativeLayout(requireContext())
            // PIANO uses velocity_item_layout; every other name, DRUM included, uses the drum
            // layout.
            val velocityLayoutView: View =
                if (instrumentScreen!!.name == PIANO) {
                    LayoutInflater.from(requireContext())
                        .inflate(R.layout.velocity_item_layout, seekBarContainer, false)
                } else {
                    LayoutInflater.from(requireContext())
                        .inflate(R.layout.drum_velocity_item_layout, seekBarContainer, false)
                }
            val seekBar = velocityLayoutView.findViewById<SeekBar>(R.id.velocity_sb)
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Apply the volume to every note in column i.
                    for (k in instrumentScreen!!.notes.indices) {
                        for (l in instrumentScreen!!.notes[k].indices) {
                            if (l == i) instrumentScreen!!.notes[k][l].volume = progress
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })

            seekBarContainer.addView(velocityLayoutView)
            velocityTableRow.addView(seekBarContainer, i)

        }
        // The velocity scroll view is pinned to the bottom of its container. For PIANO it also
        // gets a 37dp start margin, converted to pixels, so 74 px at density 2.0.
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.BOTTOM
        if (instrumentScreen!!.name == PIANO) {
            val marginInDp =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37f, resources.displayMetrics)
                    .toInt()
            layoutParams.marginStart = marginInDp
        }
        velocityScroll.layoutParams = layoutParams
        velocityTable.addView(velocityTableRow)
    }

    /**
     * Only turns boxes on and never off. The listeners are attached by now, so each box that
     * switches on here logs an event and plays its note.
     */
    override fun updateTable() {
        for (i in instrumentScreen!!.notes.indices) {
            for (j in instrumentScreen!!.notes[i].indices) {
                if (instrumentScreen!!.notes[i][j].isChecked) {
                    checkTable[i][j].isChecked = true
                }
            }
        }
    }

    /**
     * Unchecking fires each changed box's listener, which also sets its Note's isChecked to false.
     * Boxes that are already unchecked do not fire it.
     */
    fun resetTable() {
        for (i in checkTable.indices) {
            for (j in checkTable[i].indices) {
                checkTable[i][j].isChecked = false
            }
        }
    }

    /**
     * Wraps the flag in a single-item Observable so the check listener can move playback onto an
     * IO thread.
     */
    internal fun check(isChecked: Boolean): Observable<Boolean> = Observable.just(isChecked)

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no layout space. velocityScroll must
     * already be assigned by initView.
     */
    fun setVelocity(flag: Boolean) {
        velocityScroll.visibility = if (flag) View.VISIBLE else View.GONE
    }

}
