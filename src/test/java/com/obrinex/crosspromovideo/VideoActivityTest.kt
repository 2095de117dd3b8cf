/*
 * Drives VideoActivity under Robolectric with an options cluster from options(), whose parameters
 * place the cross, volume and timer corners. The activity takes its options from the static
 * VideoActivity.setCpvOptions, so every test sets them before building the activity. waitFor idles
 * the main looper between polls, so posted UI work and the countdown can advance while the test
 * waits. The long test follows one run through show, video prepared, volume toggle, end of
 * countdown, rating display, store click, completion and close, and checks the bus events at each
 * step.
 */
package com.obrinex.crosspromovideo

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import com.obrinex.adfactory.ui.ProgressTimer
import com.obrinex.crosspromovideo.options.CPVAdOptions
import com.obrinex.crosspromovideo.options.CPVCrossOptions
import com.obrinex.crosspromovideo.options.CPVFirstStaticViewOptions
import com.obrinex.crosspromovideo.options.CPVOptionsCluster
import com.obrinex.crosspromovideo.options.CPVProgressOptions
import com.obrinex.crosspromovideo.options.CPVSecondStaticViewOptions
import com.obrinex.crosspromovideo.options.CPVTimerOptions
import com.obrinex.crosspromovideo.options.CPVTouchOptions
import com.obrinex.crosspromovideo.options.CPVVideoOptions
import com.obrinex.crosspromovideo.options.CPVVolumeOptions
import com.obrinex.crosspromovideo.structs.Position
import com.obrinex.rxbase.Rx
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class VideoActivityTest {

    /**
     * Each call makes a new 4x4 bitmap, so the fields below can be told apart by identity with
     * assertSame and ===.
     */
    private fun bitmap() = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
    private val volumeOff = bitmap()
    private val volumeOn = bitmap()
    private val full = bitmap()
    private val half = bitmap()
    private val empty = bitmap()
    /**
     * These getters build a new Position on every read, so the assertions compare positions with
     * equals, not by identity.
     */
    private val topRight get() = Position(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP)
    private val topLeft get() = Position(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP)

    /**
     * Arguments are positional. The second static view carries 1234 votes, a 3.5 rating and the
     * full, half and empty star bitmaps that the long test checks. "landscape" is expected to
     * become SCREEN_ORIENTATION_SENSOR_LANDSCAPE. The video URL is expected to be rewritten to an
     * android.resource URI.
     */
    private fun options(
        cross: Position = topRight, volume: Position = Position(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM),
        timer: Position = topLeft, randomCross: Boolean = false, randomTimer: Boolean = false
    ) = CPVOptionsCluster(
        CPVAdOptions("rewarded", "cp-1", "fs_video", "3", true),
        CPVCrossOptions(cross, bitmap(), Color.BLACK, true, randomCross),
        CPVFirstStaticViewOptions(Color.DKGRAY, true, Color.GREEN, Color.WHITE, "Get", bitmap(), Color.WHITE, "Game", 1),
        CPVSecondStaticViewOptions(Color.GRAY, true, Color.BLUE, Color.WHITE, "Install", bitmap(), Color.WHITE, "Game 2", 1234, Color.YELLOW, 3.5, full, half, empty),
        CPVTimerOptions(timer, Color.WHITE, true, Color.BLACK, 4, Color.RED, 1, randomTimer),
        CPVProgressOptions(Color.RED, 8, true),
        CPVVideoOptions("file:///android_res/raw/promo.mp4", false),
        CPVVolumeOptions(volume, true, Color.BLACK, volumeOff, volumeOn),
        CPVTouchOptions("market://details?id=com.example.game"),
        "landscape", Color.BLACK, 0, "cross_promo_video"
    )

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met" }
            Thread.sleep(20)
            // Idling the main looper runs pending posted tasks and due delayed ones, so timers in
            // the activity move on between polls.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Returns null when the view has no drawable or the drawable is not a BitmapDrawable.
     */
    private fun ImageView.bitmap() = (drawable as? BitmapDrawable)?.bitmap

    @Test
    fun withoutOptionsTheActivityFinishes() {
        // With null options, the activity is expected to finish itself during setup.
        VideoActivity.setCpvOptions(null)
        assertTrue(Robolectric.buildActivity(VideoActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun thePromoPlaysCountsDownShowsTheCrossAndReportsItsEvents() {
        // Synchronized in case bus callbacks are delivered on a thread other than the test thread.
        val events = Collections.synchronizedList(mutableListOf<Pair<String, Map<String, Any>>>())
        for (name in listOf("item_shown", "item_clicked", "item_rewarded", "item_closed")) {
            Rx.subscribe(name).subscribe { events.add(name to it) }
        }
        VideoActivity.setCpvOptions(options())
        val controller = Robolectric.buildActivity(VideoActivity::class.java).setup()
        val activity = controller.get()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        assertEquals(Color.BLACK, (activity.findViewById<View>(R.id.activity_player).background as ColorDrawable).color)
        assertEquals("Get", activity.findViewById<Button>(R.id.download_button).text.toString())
        // The close button stays hidden until the countdown ends.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.close).visibility)
        // After setup, only item_shown has been published, and it carries the ad options' banner
        // id "cp-1".
        assertEquals(listOf("item_shown"), events.map { it.first })
        assertEquals("cp-1", events[0].second["banner_id"])

        val videoView = activity.findViewById<VideoView>(R.id.video_view)
        assertEquals("android.resource://${activity.packageName}/raw/promo.mp4", shadowOf(videoView).videoURIString)
        // Registers 3000 ms of media for the data source "promo" so the shadow MediaPlayer can
        // prepare it. The activity's prepared listener is then called by hand, because the shadow
        // VideoView does not play anything.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("promo"), ShadowMediaPlayer.MediaInfo(3000, 0))
        val player = MediaPlayer().apply { setDataSource("promo"); prepare() }
        shadowOf(videoView).onPreparedListener.onPrepared(player)
        val sound = activity.findViewById<ImageButton>(R.id.sound_button)
        waitFor { sound.bitmap() != null }
        // The sound button first shows volumeOff, and one click switches it to volumeOn.
        assertSame(volumeOff, sound.bitmap())
        sound.performClick()
        waitFor { sound.bitmap() === volumeOn }

        val timer = activity.findViewById<ProgressTimer>(R.id.progress_timer)
        // When the countdown ends, close becomes visible and the progress timer is hidden, having
        // advanced above zero.
        waitFor { activity.findViewById<View>(R.id.close).visibility == View.VISIBLE }
        assertEquals(View.GONE, timer.visibility)
        assertTrue(timer.progress > 0)
        val stars = listOf(R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5).map { activity.findViewById<ImageView>(it).bitmap() }
        // A rating of 3.5 gives stars 1 to 3 full, star 4 half and star 5 empty.
        assertEquals(listOf(full, full, full, half, empty), stars)
        assertEquals("(1234)", activity.findViewById<TextView>(R.id.votes).text.toString())
        // The download button text has switched from the first view's "Get" to the second view's
        // "Install".
        assertEquals("Install", activity.findViewById<Button>(R.id.download_button).text.toString())

        // The two clicks together start one ACTION_VIEW intent for the touch URL and publish one
        // item_clicked event; the assertNull confirms no second activity was started.
        activity.findViewById<View>(R.id.icon).performClick()
        activity.findViewById<View>(R.id.interstitial).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("market://details?id=com.example.game", opened.dataString)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(1, events.count { it.first == "item_clicked" })

        // Completion is triggered by hand through the captured listener, which publishes one
        // item_rewarded event.
        shadowOf(videoView).onCompletionListener.onCompletion(player)
        assertEquals("cp-1", events.single { it.first == "item_rewarded" }.second["banner_id"])
        activity.findViewById<View>(R.id.close).performClick()
        assertTrue(activity.isFinishing)
        // item_closed is checked only after the controller has been driven through pause, stop and
        // destroy. It reports item_completed as true.
        controller.pause().stop().destroy()
        assertEquals(true, events.single { it.first == "item_closed" }.second["item_completed"])
    }

    @Test
    fun aButtonSharingTheVolumeCornerMovesToAFreeOne() {
        // The activity changes the positions inside the options it is given, so each case uses its
        // own cluster and reads the result back from it.
        val fixedCross = options(cross = topRight, volume = topRight)
        VideoActivity.setCpvOptions(fixedCross)
        Robolectric.buildActivity(VideoActivity::class.java).setup()
        assertEquals(topRight, fixedCross.cpvCrossOptions.position)
        // When the cross and volume share top right, the non-random cross keeps its corner. The
        // volume moves to a corner that is neither top right nor top left, and top left is the
        // timer's corner.
        assertNotEquals(topRight, fixedCross.cpvVolumeOptions.position)
        assertNotEquals(topLeft, fixedCross.cpvVolumeOptions.position)

        val randomTimer = options(timer = topLeft, volume = topLeft, randomTimer = true)
        VideoActivity.setCpvOptions(randomTimer)
        Robolectric.buildActivity(VideoActivity::class.java).setup()
        assertEquals(topLeft, randomTimer.cpvVolumeOptions.position)
        // When the timer is random and shares top left with the volume, the volume stays and the
        // timer moves off both top corners.
        assertTrue(randomTimer.cpvTimerOptions.position !in listOf(topLeft, topRight))
    }
}
