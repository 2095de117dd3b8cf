/*
 * Hosts the main studio screen: a drum table and one or more piano tables as child
 * InstrumentFragments, plus transport, BPM, settings and saved-track panels, with the work handed
 * to a MainScreenPresenter. onCreate builds the drum and default piano fragments and registers
 * result listeners. onViewCreated creates the presenter and wires the views. The MainView
 * callbacks then fill in track, the adapters and the tables. Three pieces of state must stay in
 * step: track.instrumentScreens (drum at 0, default piano at 1, added pianos after),
 * pianoFragments, and currentPianoFragment, which is the piano table shown when the switch is
 * checked.
 */
package com.lanvetor.MixUpStudio.presentation.main.view

import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.RecyclerView
import com.example.myvirtualgirl.utils.showIf
import com.brimetor.shared_ecosystem.data.EcosystemRepository
import com.brimetor.shared_ecosystem.di.EcosystemDependencyFactory
import com.lanvetor.MixUpStudio.R
import com.lanvetor.MixUpStudio.data.preferences.PreferencesHelper
import com.lanvetor.MixUpStudio.domain.model.InstrumentItem
import com.lanvetor.MixUpStudio.domain.model.InstrumentScreen
import com.lanvetor.MixUpStudio.domain.model.Track
import com.lanvetor.MixUpStudio.presentation.dialog_fragments.view.SaveDialogFragment
import com.lanvetor.MixUpStudio.presentation.dialog_fragments.view.UpdateDialogFragment
import com.lanvetor.MixUpStudio.presentation.instrument.view.InstrumentFragment
import com.lanvetor.MixUpStudio.presentation.main.adapter.InstrumentAdapter
import com.lanvetor.MixUpStudio.presentation.main.adapter.SettingsAdapter
import com.lanvetor.MixUpStudio.presentation.main.adapter.TracksAdapter
import com.lanvetor.MixUpStudio.presentation.main.presenter.MainScreenPresenter
import com.lanvetor.MixUpStudio.presentation.main.presenter.MainScreenPresenterFactory
import com.lanvetor.MixUpStudio.utils.ADD_TRACK
import com.lanvetor.MixUpStudio.utils.BPM
import com.lanvetor.MixUpStudio.utils.FRAGMENT_CURRENT_PIANO
import com.lanvetor.MixUpStudio.utils.FRAGMENT_DRUM
import com.lanvetor.MixUpStudio.utils.FRAGMENT_DRUM_POSITION
import com.lanvetor.MixUpStudio.utils.FRAGMENT_PIANO_POSITION
import com.lanvetor.MixUpStudio.utils.KEY_SAVE_TRACK
import com.lanvetor.MixUpStudio.utils.LOCKED_INSTRUMENT
import com.lanvetor.MixUpStudio.utils.PLAY
import com.lanvetor.MixUpStudio.utils.PREMIUM
import com.lanvetor.MixUpStudio.utils.REQUEST_KEY

/**
 * Acts as three listeners: InstrumentAdapter item taps choose a program, SettingsAdapter taps
 * select or remove a piano, and MainView callbacks let the presenter push data back into the
 * screen.
 */
class MainFragment : Fragment(R.layout.fragment_main), InstrumentAdapter.OnInstrumentClickListener,
    SettingsAdapter.OnSettingClickListener, MainView {

    /**
     * Created in initView, so anything that touches it before onViewCreated fails on the lateinit;
     * onResume runs later and can rely on it.
     */
    internal lateinit var presenter: MainScreenPresenter

    private lateinit var header: TextView

    private lateinit var velocityBtn: Button
    private lateinit var decBpm: Button
    private lateinit var incBpm: Button

    private lateinit var play: ImageButton
    private lateinit var pause: ImageButton
    private lateinit var reset: ImageButton

    private lateinit var addInstrument: ImageButton
    private lateinit var saveProject: ImageButton
    private lateinit var premiumBtn: ImageButton

    private lateinit var bpmValueTv: TextView
    private lateinit var timerText: Chronometer
    private lateinit var instrumentsRecycler: RecyclerView

    /**
     * Both are made once in onCreate and live as long as this fragment instance; pianoFragment is
     * the default piano and is kept at pianoFragments index 0.
     */
    private lateinit var drumFragment: InstrumentFragment
    private lateinit var pianoFragment: InstrumentFragment

    private lateinit var switchTable: SwitchCompat

    private lateinit var bpmBtn: ConstraintLayout

    private lateinit var tracks: CheckBox
    private lateinit var settingsCheck: CheckBox

    private lateinit var settings: ConstraintLayout
    private lateinit var settingsRecycler: RecyclerView
    private lateinit var listOfTracks: ConstraintLayout
    private lateinit var trackRecycler: RecyclerView
    private lateinit var progress: FrameLayout


    /**
     * Null until setDefaultInstruments runs; the many non-null assertions on it depend on that
     * call having happened.
     */
    private var currentPianoFragment: InstrumentFragment? = null
    /**
     * Next MIDI channel handed to a new piano. For example, at 8 a click creates channel 8 and
     * leaves 9; the next click steps over 9, creates 10 and leaves 11.
     */
    private var pianoChannel: Int = 1
    private var isVelocityShow = false
    private var isPlaying = false
    /**
     * Row of the track whose update dialog was opened, set in setTracks and read when the
     * REQUEST_KEY result arrives; it is -1 until a row is chosen.
     */
    private var updatePosition = -1

    internal lateinit var tracksAdapter: TracksAdapter
    private lateinit var settingsAdapter: SettingsAdapter
    private val pianoFragments = ArrayList<InstrumentFragment>()

    /**
     * The project being edited, first set in setDefaultInstruments and replaced when a saved track
     * is loaded from the tracks list.
     */
    internal lateinit var track: Track
    /**
     * Nullable, yet several reads assert non-null, so they rely on onCreate having set it.
     */
    private var ecosystemRepository: EcosystemRepository? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * The fragments and result listeners are set up here, once per instance, before any view
     * exists; the view-dependent wiring waits for initView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ecosystemRepository = EcosystemDependencyFactory
            .provideEcosystemRepository(requireContext())
        drumFragment = InstrumentFragment.newInstance()
        pianoFragment = InstrumentFragment.newInstance()
        pianoFragments.add(pianoFragment)
        mainFragmentResultListener()
    }

    override fun onStart() {
        super.onStart()
        Log.e("Test", "MainFragment onStart()")
    }

    /**
     * Re-checks the subscription on every resume, so a purchase made elsewhere unlocks the
     * instruments when the user returns.
     */
    override fun onResume() {
        super.onResume()
        presenter.viewIsReady()
        if (ecosystemRepository?.isSubscriptionPurchased()!!) disableAds()
    }

    /**
     * Stops playback and resets the chronometer whenever the screen leaves the foreground, so
     * sound does not continue in the background.
     */
    override fun onPause() {
        super.onPause()
        stopTrack()
    }

    private fun mainFragmentResultListener() {
        // The save dialog returns a name; a new Track built from the current screens under that
        // name is saved, and the row is added to the list only when the presenter calls back.
        SaveDialogFragment.setupListener(parentFragmentManager, this) { name ->
            track.name = name
            val newTrack = Track(
                track.instrumentScreens,
                name = track.name
            )
            presenter.saveTrack(newTrack) { tracksAdapter.addTrack(newTrack) }
        }

        // Instrument tables report their loading state here; this is what hides the progress
        // overlay shown when adding a piano or loading a track.
        setFragmentResultListener(InstrumentFragment.REQUEST_KEY_INSTRUMENT) { _, bundle ->
            val isLoading = bundle.getBoolean(InstrumentFragment.ARG_IS_LOADING)
            progress.showIf(isLoading)
        }

        // The edited track from the update dialog replaces the row at updatePosition.
        setFragmentResultListener(REQUEST_KEY) { _, bundle ->
            val update = bundle.getSerializable(KEY_SAVE_TRACK) as Track
            tracksAdapter.updateTrack(update, updatePosition)
        }
    }

    /**
     * Order matters: the presenter is attached before initDefault, and timerText and
     * instrumentsRecycler are found before it, so a callback such as setDefaultInstruments
     * triggered there finds them set.
     */
    private fun initView() {
        presenter = MainScreenPresenterFactory
            .createPresenter(requireActivity().applicationContext)
        presenter.onAttachView(this)

        timerText = requireView().findViewById(R.id.timer_text)
        instrumentsRecycler = requireView().findViewById(R.id.instrumentsRecycler)
        presenter.initDefault()


        velocityBtn = requireView().findViewById(R.id.velocity_btn)
        velocityBtn.setOnClickListener { presenter.clickVelocity() }

        premiumBtn = requireView().findViewById(R.id.premium)
        premiumBtn.setOnClickListener { ecosystemRepository?.logEventByName(PREMIUM) }

        header = requireView().findViewById(R.id.header_name)


        // Checked shows the current piano table, unchecked the drum table
        switchTable = requireView().findViewById(R.id.switchTable)
        // Each branch shows one table, hides the other and rebuilds the instrument list and header
        // from the table now visible.
        switchTable.setOnCheckedChangeListener { _, isPiano ->
            if (!isPiano) {
                childFragmentManager.beginTransaction()
                    .show(drumFragment)
                    .commit()
                childFragmentManager.beginTransaction()
                    .hide(currentPianoFragment!!)
                    .commit()

                drumFragment.getInstrument()!!.let {
                    instrumentsRecycler.adapter = InstrumentAdapter(it.items, this)
                    header.text = it.name
                }

            } else {
                childFragmentManager.beginTransaction()
                    .show(currentPianoFragment!!)
                    .commit()
                childFragmentManager.beginTransaction()
                    .hide(drumFragment)
                    .commit()
                currentPianoFragment!!.getInstrument()!!.let {
                    instrumentsRecycler.adapter = InstrumentAdapter(it.items, this)
                    header.text = it.name
                }
            }
        }

        bpmBtn = requireView().findViewById(R.id.bpm_btn)
        bpmValueTv = requireView().findViewById(R.id.bpm_tv)

        decBpm = requireView().findViewById(R.id.del_bpm)
        // Both BPM buttons log the same event and leave the new value to the presenter, which
        // shows it through setBpmValue.
        decBpm.setOnClickListener {
            ecosystemRepository?.logEventByName(BPM)
            presenter.decBpm()
        }

        incBpm = requireView().findViewById(R.id.add_bpm)
        incBpm.setOnClickListener {
            ecosystemRepository?.logEventByName(BPM)
            presenter.incBpm()
        }

        settings = requireView().findViewById(R.id.settings_layout)
        settingsRecycler = requireView().findViewById(R.id.setting_recycler)
        settingsCheck = requireView().findViewById(R.id.settings_btn)
        settingsCheck.setOnCheckedChangeListener { _, isCheck ->
            settings.visibility = if (isCheck) View.VISIBLE else View.GONE
        }

        listOfTracks = requireView().findViewById(R.id.list_of_track_layout)
        trackRecycler = requireView().findViewById(R.id.list_track_recycler)
        tracks = requireView().findViewById(R.id.list_of_track_btn)
        tracks.setOnCheckedChangeListener { _, isChecked ->
            listOfTracks.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        play = requireView().findViewById(R.id.play_btn)
        // Restarts the chronometer from zero and swaps the enabled buttons. The track plays at the
        // BPM read from preferences at click time. The note listener is empty, so the tables get
        // no per-note callbacks.
        play.setOnClickListener {
            timerText.base = SystemClock.elapsedRealtime()
            timerText.start()
            ecosystemRepository?.logEventByName(PLAY)
            play.isEnabled = false
            pause.isEnabled = true
            isPlaying = !isPlaying
            track.play(
                PreferencesHelper.getInstance(requireContext()).getBpm(),
                true,
                object : InstrumentScreen.NoteIsPlayedListener {
                    override fun isNotPlayed(iPosition: Int, jPosition: Int, btnRes: Int) {
                    }

                    override fun isPlayed(iPosition: Int, jPosition: Int, btnRes: Int) {
                    }
                }
            )
        }

        pause = requireView().findViewById(R.id.pause_btn)
        // Pause goes through stopTrack, which also sets the chronometer back to zero.
        pause.setOnClickListener { stopTrack() }

        reset = requireView().findViewById(R.id.reset_btn)
        // Does what pause does, and also clears the notes of the table currently shown (piano or
        // drum, chosen by the switch).
        reset.setOnClickListener {
            timerText.stop()
            timerText.base = SystemClock.elapsedRealtime()
            play.isEnabled = true
            pause.isEnabled = false
            for (screen in track.instrumentScreens) {
                screen.stop()
            }
            if (switchTable.isChecked) {
                currentPianoFragment!!.resetTable()
            } else {
                drumFragment.resetTable()
            }
        }

        addInstrument = requireView().findViewById(R.id.add_instrument_btn)
        addInstrument.setOnClickListener {
            ecosystemRepository?.logEventByName(ADD_TRACK)
            // The overlay is hidden later, when the new instrument table reports through
            // REQUEST_KEY_INSTRUMENT that loading has finished.
            progress.visibility = View.VISIBLE
            // Channels start at 1 and rise by one per added piano, passing over 9, the drum's.
            if (pianoChannel == 9) pianoChannel++
            presenter.createNewPiano(pianoChannel)
            pianoChannel++
        }

        saveProject = requireView().findViewById(R.id.save_project)
        // Whether a dialog appears, and which one, is up to the presenter.
        saveProject.setOnClickListener { presenter.onClickToShowSaveDialog() }
        tracks = requireView().findViewById(R.id.list_of_track_btn)
        progress = requireView().findViewById(R.id.progress_container)
    }

    /**
     * Builds the starting project: when subscribed, every item of both instruments is unlocked
     * first. The track holds the drum at 0 and the piano at 1, which matches the positions used
     * when loading. The instrument list starts with the drum items, matching the unchecked switch.
     */
    override fun setDefaultInstruments(
        defaultDrum: InstrumentScreen,
        defaultPiano: InstrumentScreen
    ) {
        if (ecosystemRepository?.isSubscriptionPurchased()!!) {
            defaultDrum.items.forEach { it.isLock = false }
            defaultPiano.items.forEach { it.isLock = false }
        }
        this.track =
            Track(arrayListOf(defaultDrum, defaultPiano))
        currentPianoFragment = pianoFragment
        childFragmentManager.beginTransaction().apply {
            // Tables restored from a previous instance hold no instrument; the new ones replace them.
            childFragmentManager.fragments.forEach { remove(it) }
            add(R.id.child_container, pianoFragment, FRAGMENT_CURRENT_PIANO)
            add(R.id.child_container, drumFragment, FRAGMENT_DRUM)
        }.commit()
        // The commit above is asynchronous; the instruments are handed to the fragments straight
        // away and do not wait for the fragments to be attached.
        drumFragment.setInstrument(defaultDrum)
        currentPianoFragment?.setInstrument(defaultPiano)
        drumFragment.getInstrument()!!.let {
            instrumentsRecycler.adapter = InstrumentAdapter(it.items, this)
        }
        Log.e("Test", "Fragments count: " + pianoFragments.size)
    }

    override fun showSaveDialogFragment() {
        SaveDialogFragment.show(parentFragmentManager, "")
    }

    override fun showUpdateDialogFragment(track: Track) {
        UpdateDialogFragment.newInstance(track)
            .show(parentFragmentManager, UpdateDialogFragment.TAG)
    }

    /**
     * For a piano, the tapped program is stored on the current screen and sent on that screen's
     * channel. For example, a tap on position 5 with the piano on channel 3 sends (3, 5). For the
     * drum, it goes to channel 9 and onto the track's first screen. Without a subscription, locked
     * items only log an event. The settings list is refreshed in every case.
     */
    override fun onInstrumentClick(instrumentItem: InstrumentItem, position: Int) {
        val switch = switchTable.isChecked
        val isBuy = ecosystemRepository?.isSubscriptionPurchased()!!
        if (switch) {
            if (isBuy) {
                header.text = currentPianoFragment!!.getInstrument()!!.items[position].name
                currentPianoFragment!!.getInstrument()!!.name = header.text.toString()
                currentPianoFragment!!.getInstrument()!!.programm = position
                presenter.setChanelProgram(currentPianoFragment!!.getInstrument()!!.channel, position)
            } else {
                if (instrumentItem.isLock) {
                    ecosystemRepository?.logEventByName(LOCKED_INSTRUMENT)
                } else {
                    header.text = currentPianoFragment!!.getInstrument()!!.items[position].name
                    currentPianoFragment!!.getInstrument()!!.name = header.text.toString()
                    currentPianoFragment!!.getInstrument()!!.programm = position
                    presenter.setChanelProgram(currentPianoFragment!!.getInstrument()!!.channel, position)
                }
            }
        } else {
            // The drum always plays on MIDI channel 9
            if (isBuy) {
                header.text =
                    drumFragment.getInstrument()!!.items[position].name
                drumFragment.getInstrument()!!.name = header.text.toString()
                presenter.setChanelProgram(9, position)
                track.instrumentScreens.first().programm = position
            } else {
                if (instrumentItem.isLock) {
                    ecosystemRepository?.logEventByName(LOCKED_INSTRUMENT)
                } else {
                    header.text = drumFragment.getInstrument()!!.items[position].name
                    drumFragment.getInstrument()!!.name = header.text.toString()
                    presenter.setChanelProgram(9, position)
                    track.instrumentScreens.first().programm = position
                }
            }
        }
        settingsAdapter.notifyDataSetChanged()
    }

    /**
     * The position indexes pianoFragments. When the piano view is visible, the tables swap at
     * once; otherwise the chosen piano only becomes current and appears the next time the switch
     * is checked. The instrument list itself is not rebuilt here.
     */
    override fun onSettingClick(position: Int) {
        if (switchTable.isChecked) {
            childFragmentManager.beginTransaction().hide(currentPianoFragment!!).commit()
            childFragmentManager.beginTransaction().show(pianoFragments[position]).commit()
        }
        currentPianoFragment = pianoFragments[position]
        header.text = currentPianoFragment?.getInstrument()?.name
    }

    override fun showVelocity() {
        isVelocityShow = !isVelocityShow
        drumFragment.setVelocity(isVelocityShow)
        currentPianoFragment?.setVelocity(isVelocityShow)
    }

    /**
     * If the removed piano is current, the one before it in the list becomes current; it is shown
     * at once only when the piano view is visible. Every screen is stopped first, so nothing keeps
     * playing from the removed one.
     */
    override fun onRemoveClick(position: Int) {
        if (switchTable.isChecked) {
            if (currentPianoFragment == pianoFragments[position]) {
                childFragmentManager.beginTransaction().hide(currentPianoFragment!!).commit()
                childFragmentManager.beginTransaction().show(pianoFragments[position - 1]).commit()
                currentPianoFragment = pianoFragments[position - 1]
            }
        } else {
            currentPianoFragment = pianoFragments[position - 1]
        }
        isPlaying = false
        for (screen in track.instrumentScreens) {
            screen.stop()
        }
        // The fragment, the fragment list entry and the track's screen are removed at the same
        // position; the settings list is built from track.instrumentScreens.
        childFragmentManager.beginTransaction().remove(pianoFragments[position]).commit()
        pianoFragments.removeAt(position)
        track.deleteInstrument(position)
    }

    override fun setBpmValue(bpm: Int) {
        // Shows, for example, 120 followed by the bpm string resource.
        bpmValueTv.text = "$bpm" + resources.getString(R.string.bpm)
    }

    /**
     * Must run after track is set. onInstrumentClick and showPianoTable use settingsAdapter, so
     * they need this call to have happened first.
     */
    override fun setSettings() {
        settingsAdapter = SettingsAdapter(this, ecosystemRepository!!)
        settingsAdapter.setList(track.instrumentScreens)
        settingsRecycler.adapter = settingsAdapter
    }

    /**
     * Three row actions: delete by id, edit (which remembers the row so the dialog result can
     * replace it), and load, which fetches the stored track, rebuilds every table from it and
     * refreshes the settings list.
     */
    override fun setTracks() {
        tracksAdapter = TracksAdapter(
            { id ->
                presenter.deleteTrackByID(id) {}
            },
            { track, position ->
                updatePosition = position
                presenter.onClickToShowUpdateDialog(track)
            },
            { currentTrack ->
                track = presenter.fetchTrackByID(currentTrack.id)
                track.instrumentScreens.first().notesTitle = null
                insertTrackFromDbToTable(track)
                settingsAdapter.setList(track.instrumentScreens)
            },
        )
        tracksAdapter.setList(presenter.fetchTracksFromDb())
        trackRecycler.adapter = tracksAdapter
    }

    /**
     * Appends the new screen to the track, then creates its table and settings row, which keeps
     * pianoFragments in step with the screens.
     */
    override fun showPianoTable(piano: InstrumentScreen) {
        (track.instrumentScreens as ArrayList<InstrumentScreen>).add(piano)
        addingNewFragment(piano)
        settingsAdapter.addItem(piano)
    }

    /**
     * The new fragment becomes current and is added to the container without a tag.
     */
    private fun addingNewFragment(piano: InstrumentScreen) {
        val fragment = createNewFragment(piano)
        pianoFragments.add(fragment)
        currentPianoFragment = fragment
        childFragmentManager.beginTransaction()
            .add(R.id.child_container, currentPianoFragment!!).commit()
        displayCorrectFragmentIfSwitchTableIsChecked()
    }

    private fun createNewFragment(newInstrument: InstrumentScreen): InstrumentFragment {
        val fragment = InstrumentFragment.newInstance()
        fragment.setInstrument(newInstrument)
        return fragment
    }

    /**
     * With the drum view showing, the freshly added piano is hidden and the drum is shown again.
     * With the piano view showing, only the header follows the new piano.
     */
    private fun displayCorrectFragmentIfSwitchTableIsChecked() {
        if (!switchTable.isChecked) {
            childFragmentManager.beginTransaction()
                .hide(currentPianoFragment!!).commit()
            childFragmentManager.beginTransaction()
                .show(drumFragment).commit()
        } else {
            header.text = currentPianoFragment?.getInstrument()?.name
        }
    }

    /**
     * Unchecking the switch first fires its listener if the switch was checked, so the drum is
     * shown and the current piano hidden before any piano fragment is removed.
     */
    private fun insertTrackFromDbToTable(currentTrack: Track) {
        switchTable.isChecked = false
        drumFragment.resetTable()
        // Added piano fragments are removed and rebuilt from the loaded track, while the default
        // piano fragment is kept and re-added so pianoFragments index 0 always matches track
        // screen index 1.
        pianoFragments.forEach { it.resetTable() }
        pianoFragments.drop(1).forEach { childFragmentManager.beginTransaction().remove(it).commit() }
        pianoFragments.clear()
        pianoFragments.add(pianoFragment)
        currentPianoFragment = pianoFragment
        // The range 2..index covers every remaining i, because i never reaches size; with 4
        // screens, i is 0 for the drum, 1 for the default piano, and 2 and 3 for added pianos.
        val index = currentTrack.instrumentScreens.size

        // Index 0 is the drum, 1 the default piano, the rest are added pianos
        for ((i, instrument) in currentTrack.instrumentScreens.withIndex()) {
            when (i) {
                FRAGMENT_DRUM_POSITION -> {
                    updateCurrentFragment(
                        drumFragment,
                        currentTrack.instrumentScreens.first()
                    )
                    updateChannelProgram(9, currentTrack.instrumentScreens.first().programm)
                }
                FRAGMENT_PIANO_POSITION -> {
                    updateCurrentFragment(pianoFragment, currentTrack.instrumentScreens[i])
                    updateChannelProgram(instrument.channel, instrument.programm)
                }
                in 2..index -> {
                    // Shown once for each added piano; each new table clears it through its
                    // loading result.
                    progress.visibility = View.VISIBLE
                    addingNewFragment(instrument)
                    // Pianos added later take the channels after the loaded ones.
                    pianoChannel = instrument.channel + 1
                    updateChannelProgram(
                        instrument.channel,
                        currentTrack.instrumentScreens[i].programm
                    )
                }
            }
        }
    }

    private fun updateChannelProgram(channel: Int, program: Int) {
        presenter.setChanelProgram(channel, program)
    }

    /**
     * setInstrument comes before updateTable so the table is redrawn from the loaded screen.
     */
    private fun updateCurrentFragment(
        currentFragment: InstrumentFragment,
        instrumentScreen: InstrumentScreen
    ) {
        currentFragment.setInstrument(instrumentScreen)
        currentFragment.updateTable()
    }

    /**
     * Shared by pause and onPause. It needs track and the views to be initialised, and it stops
     * every screen, not only the visible one.
     */
    private fun stopTrack() {
        isPlaying = false
        timerText.stop()
        timerText.base = SystemClock.elapsedRealtime()
        for (screen in track.instrumentScreens) {
            screen.stop()
        }
        play.isEnabled = true
        pause.isEnabled = false
    }

    /**
     * The unlocked flag is written onto the InstrumentItem objects themselves, for the drum and
     * for every piano. The instrument list is then refreshed so the visible rows drop their locks.
     */
    private fun disableAds() {
        premiumBtn.visibility = View.GONE
        drumFragment.getInstrument()!!.items.forEach { it.isLock = false }
        pianoFragments.forEach { fragment ->
            fragment.getInstrument()!!.items.forEach { it.isLock = false }
        }
        instrumentsRecycler.adapter?.notifyDataSetChanged()
    }

    companion object {

        @JvmStatic
        fun newInstance() = MainFragment()
    }
}
