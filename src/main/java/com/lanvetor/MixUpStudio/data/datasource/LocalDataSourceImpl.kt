/*
 * Saves Track domain objects into Realm and reads them back, converting between domain models and
 * Realm DTOs. Save, update and delete run as async transactions. They call onSuccess only after a
 * commit, and a failure only prints a stack trace. Reads are synchronous queries on the injected
 * Realm, mapped to domain objects. Conversion nests Track, InstrumentScreen, rows of Note, and
 * InstrumentItem; each note row is wrapped in ListOfNoteDto and each title in NotesTitlesDto, and
 * loading reverses this and attaches a receiver.
 */
package com.lanvetor.MixUpStudio.data.datasource

import android.util.Log
import com.lanvetor.MixUpStudio.App
import com.lanvetor.MixUpStudio.data.dto.InstrumentItemDto
import com.lanvetor.MixUpStudio.data.dto.InstrumentScreenDto
import com.lanvetor.MixUpStudio.data.dto.ListOfNoteDto
import com.lanvetor.MixUpStudio.data.dto.NoteDto
import com.lanvetor.MixUpStudio.data.dto.NotesTitlesDto
import com.lanvetor.MixUpStudio.data.dto.TrackDto
import com.lanvetor.MixUpStudio.data.repository.LocalDataSource
import com.lanvetor.MixUpStudio.domain.model.InstrumentItem
import com.lanvetor.MixUpStudio.domain.model.InstrumentScreen
import com.lanvetor.MixUpStudio.domain.model.Note
import com.lanvetor.MixUpStudio.domain.model.Track
import io.realm.Realm
import io.realm.RealmList

/**
 * The injected Realm serves the synchronous reads; each async write works on the instance its
 * transaction is handed.
 */
class LocalDataSourceImpl(private val realm: Realm) : LocalDataSource {

    override fun saveRTrack(track: Track, onSuccess: () -> Unit) {
        // The transaction runs on a background thread; onSuccess runs back on the calling thread
        // only after commit, and on error onSuccess is skipped.
        realm.executeTransactionAsync(
            object : Realm.Transaction {
                // This realm parameter is the background instance and shadows the field, so writes
                // inside must go through it.
                override fun execute(realm: Realm) {
                    Log.e("track do", "setTracks: ${track.name}")

                    // Logs the checked state of only the first note in each row, before and after
                    // the insert.
                    for (screen in track.instrumentScreens) {
                        for (notes in screen.notes) {
                            Log.e("track do", "setTracks: aaaa ${notes[0].isChecked} ")
                        }
                    }

                    // The whole converted graph, with its screens, note rows and items, is written
                    // in this one transaction.
                    realm.insert(track.toTrackDto())
                    Log.e("track posle", "posle: ${track.name}")

                    for (screen in track.instrumentScreens) {
                        for (notes in screen.notes) {
                            Log.e("track posle", "osple: aaaa ${notes[0].isChecked} ")
                        }
                    }
                }
            },
            Realm.Transaction.OnSuccess {
                Log.d("WW", "SUCCESS")
                onSuccess()
            },
            Realm.Transaction.OnError {
                it.printStackTrace()
            }
        )
    }

    /**
     * Runs synchronously on the caller's thread, ordered by name ascending.
     */
    override fun fetchTracks(): List<Track> {
        val results = realm
            .where(TrackDto::class.java)
            .sort("name")
            .findAll()
        // The results are copied into plain Track objects here.
        return results.map { it.toTrack() }
    }

    /**
     * Deletes every TrackDto with this id; when none match, the transaction still commits and
     * onSuccess runs.
     */
    override fun deleteTrackById(id: String, onSuccess: () -> Unit) {
        realm.executeTransactionAsync(
            { realm ->
                realm
                    .where(TrackDto::class.java)
                    .equalTo("id", id)
                    .findAll()
                    .deleteAllFromRealm()
            },
            { onSuccess() },
            { it.printStackTrace() }
        )
    }

    /**
     * Returns null when no stored track has this id.
     */
    override fun fetchTrackById(id: String): Track? {
        return realm
            .where(TrackDto::class.java)
            .equalTo("id", id)
            .findFirst()?.toTrack()
    }

    /**
     * copyToRealmOrUpdate updates the stored object with the same primary key or adds a new one,
     * rewriting its nested screen data from track.
     */
    override fun updateTrack(track: Track, onSuccess: () -> Unit) {
        realm.executeTransactionAsync(
            { it.copyToRealmOrUpdate(track.toTrackDto()) },
            { onSuccess() },
            { it.printStackTrace() }
        )
    }


    private fun Track.toTrackDto(): TrackDto {
        return TrackDto(
            id = id,
            name = name,
            instrumentScreen = instrumentScreens.toRealListOfInstrumentScrees()
        )
    }

    /**
     * Realm cannot store a list of lists, so each row of notes is wrapped in its own
     * ListOfNoteDto; notes [[a, b], [c]] become two wrappers holding two and one NoteDto.
     */
    private fun InstrumentScreen.toInstrumentScreenDto(): InstrumentScreenDto {
        val realmList = RealmList<ListOfNoteDto>()
        var listOfNoteDto: ListOfNoteDto
        var realmNoteList: RealmList<NoteDto>
        for (notesList in notes){
            // A fresh RealmList per row keeps the rows from sharing one list.
            realmNoteList = RealmList<NoteDto>()
            listOfNoteDto = ListOfNoteDto()
            for (item in notesList){
                realmNoteList.add(item.toNoteDto())
            }
            listOfNoteDto.notes = realmNoteList
            realmList.add(listOfNoteDto)
        }

        // a missing title list is stored as an empty one
        val realmTitlesList = RealmList<NotesTitlesDto>()
        var notesTitlesDto: NotesTitlesDto
        // Copied to a local val so the null check can smart-cast it.
        val titles = notesTitle
        if (titles != null) {
            for (title in titles){
                // Each title string gets its own NotesTitlesDto wrapper.
                notesTitlesDto = NotesTitlesDto()
                notesTitlesDto.name = title
                realmTitlesList.add(notesTitlesDto)
            }
        }

        val realmItemsList = RealmList<InstrumentItemDto>()
        for (item in items){
            realmItemsList.add(item.toInstrumentItemDto())
        }

        return InstrumentScreenDto(
            name = name ,
            notes = realmList ,
            notesTitle = realmTitlesList,
            volume = volume,
            items = realmItemsList,
            channel = channel,
            programm = programm
        )
    }

    private fun List<InstrumentScreen>.toRealListOfInstrumentScrees(): RealmList<InstrumentScreenDto> {
        val realmList = RealmList<InstrumentScreenDto>()
        realmList.addAll(this.map { it.toInstrumentScreenDto() } )

        return realmList
    }

    private fun  List<String>.toReamListOfNotesTitle(): RealmList<String> {
        val realmList = RealmList<String>()
        realmList.addAll(this)

        return realmList
    }

    private fun Note.toNoteDto(): NoteDto {
        return NoteDto(
            name = name,
            isChecked = isChecked,
            channel = channel,
            value = value,
            btn = btn,
            volume = volume,
            btnPlay = btnPlay
        )
    }

    private fun InstrumentItem.toInstrumentItemDto(): InstrumentItemDto {
        return InstrumentItemDto(
            name = name,
            isLock = isLock
        )
    }

    /**
     * Reverses toTrackDto, producing plain Kotlin lists rather than Realm results.
     */
    private fun TrackDto.toTrack(): Track {
        return Track(
            id = id,
            name = name,
            instrumentScreens = instrumentScreen.map { it.toInstrumentScreen() }
        )
    }

    /**
     * A screen saved with notesTitle = null was stored with no titles, so it loads back with an
     * empty list, not null.
     */
    private fun InstrumentScreenDto.toInstrumentScreen(): InstrumentScreen {
        return InstrumentScreen(
            name = name,
            notes = notes.map { listOfNoteDto -> listOfNoteDto.notes.map { noteDto -> noteDto.toNote() } } ,
            notesTitle = notesTitle.map { it.name },
            volume = volume,
            items = items.map { it.toInstrumentItem() },
            channel = channel,
            programm = programm
        )
    }

    private fun NoteDto.toNote(): Note {
        return Note(
            name = name,
            channel = channel,
            value = value,
            receiver = App.getSFProvider().getReceiver(),
            btn = btn,
            btnPlay = btnPlay,
            isChecked = isChecked,
            volume = volume
        )
    }

    private fun InstrumentItemDto.toInstrumentItem(): InstrumentItem {
        return InstrumentItem(
            name = name,
            isLock = isLock
        )
    }
}
