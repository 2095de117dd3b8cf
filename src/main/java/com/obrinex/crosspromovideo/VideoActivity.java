/*
 * Plays a full-screen promo video with configurable overlays: a close cross, a volume toggle, a
 * countdown timer, a progress bar and an info panel that is later swapped for a second panel.
 * Settings come from a static options cluster that must be set through setCpvOptions before
 * launch, and onCreate finishes at once if it is missing. RxJava subjects drive the timing:
 * startTimer carries the milliseconds left to play, a 30 ms interval pushes elapsed time into
 * timerInterval, and that stream updates the progress views and fires the cross and panel events.
 * A pause stops the interval, and the next resume restarts it from the player's seek position.
 * Shown, clicked, rewarded and closed events are published through Rx.publish.
 */
package com.obrinex.crosspromovideo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.obrinex.adfactory.ui.ProgressTimer;
import com.obrinex.crosspromovideo.options.CPVAdOptions;
import com.obrinex.crosspromovideo.options.CPVCrossOptions;
import com.obrinex.crosspromovideo.options.CPVFirstStaticViewOptions;
import com.obrinex.crosspromovideo.options.CPVOptionsCluster;
import com.obrinex.crosspromovideo.options.CPVProgressOptions;
import com.obrinex.crosspromovideo.options.CPVSecondStaticViewOptions;
import com.obrinex.crosspromovideo.options.CPVTimerOptions;
import com.obrinex.crosspromovideo.options.CPVTouchOptions;
import com.obrinex.crosspromovideo.options.CPVVideoOptions;
import com.obrinex.crosspromovideo.options.CPVVolumeOptions;
import com.obrinex.crosspromovideo.structs.Position;
import com.obrinex.rxbase.Rx;
import com.obrinex.sadmanager.base.RxActivity;
import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class VideoActivity extends RxActivity {
    /**
     * Tick length in milliseconds of the interval that drives the timer, progress bar and event
     * checks.
     */
    public static final int PERIOD = 30;
    private static final String TAG = "promo";

    private CPVideoPlayer cpVideoPlayer;

    /**
     * Current mute state; a BehaviorSubject so the volume pipeline, which subscribes only once the
     * video is prepared, still gets the value set in onCreate.
     */
    private BehaviorSubject<Boolean> mute = BehaviorSubject.create();
    /**
     * Milliseconds of video left to play when the timer (re)starts: the full duration first, then
     * duration minus seek position after each resume.
     */
    private BehaviorSubject<Integer> startTimer = BehaviorSubject.create();
    /**
     * Fires when elapsed play time reaches crossDuration; only its first emission is used.
     */
    private PublishSubject<Boolean> crossEvent = PublishSubject.create();
    /**
     * Fires when elapsed play time reaches presenterDuration; only its first emission switches the
     * panel.
     */
    private PublishSubject<Boolean> presenterEvent = PublishSubject.create();
    /**
     * Milliseconds elapsed since the latest startTimer emission, in steps of PERIOD; a
     * BehaviorSubject so the resume chain can read its last value.
     */
    private BehaviorSubject<Long> timerInterval = BehaviorSubject.create();
    /**
     * Drives restart-on-resume; it is disposed when the video closes or the cross appears, after
     * which pauses no longer restart the timer.
     */
    private final Disposable timerDisposable;

    /**
     * The three durations are in milliseconds; setDurationLimit clamps crossDuration and
     * presenterDuration against videoDuration.
     */
    private int crossDuration;
    private int presenterDuration;
    private int videoDuration;

    /**
     * Static so it can be handed over before the activity starts; it is cleared on destroy, so
     * each launch needs a fresh setCpvOptions call.
     */
    static CPVOptionsCluster cpvOptions;

    CPVTimerOptions timerOptions;
    CPVAdOptions cpvAdOptions;
    CPVTouchOptions touchOptions;
    CPVVolumeOptions volumeOptions;
    CPVFirstStaticViewOptions firstStaticViewOptions;
    CPVSecondStaticViewOptions secondStaticViewOptions;
    CPVVideoOptions videoOptions;
    CPVProgressOptions progressOptions;
    CPVCrossOptions crossOptions;
    private boolean isPromoVideoPlayed;

    {
        // If the activity pauses before any tick, timerInterval is seeded with 0 so the resume
        // chain below, which waits on timerInterval, still has a value to emit.
        onPaused.filter(__->!timerInterval.hasValue()).take(1)
                .doOnNext(__-> timerInterval.onNext(0L))
                .subscribe();

        // From the first startTimer value (the full duration), each later startTimer value arms a
        // wait for a pause followed by a resume; it then reads timerInterval and re-emits
        // startTimer as duration minus seek position, which switches this chain to a new wait.
        // Example: a 20000 ms video paused at 5000 ms restarts with 15000.
        timerDisposable = startTimer.take(1)
                .switchMap(timerStart -> startTimer
                        .switchMap(__ -> onPaused
                                .zipWith(onResumed, (k, ___) -> k)
                                .take(1)
                                .flatMap(___ -> timerInterval)
                                .doOnNext(k -> resumeTimer(timerStart, cpVideoPlayer.getSeekPosition()))
                        )
                )
                .subscribe();

    }

    public static void setCpvOptions(CPVOptionsCluster cpvOptions) {
        VideoActivity.cpvOptions = cpvOptions;
    }

    /**
     * Turns the current seek position into the remaining time, which feeds both the tick pipeline
     * and the progress offset (timerStart - startTime).
     */
    private void resumeTimer(Integer timerStart, int seekPosition) {
        startTimer.onNext(timerStart - seekPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private RelativeLayout interstitial;
    private ImageView crossButton;
    private ImageButton soundButton;
    private ProgressBar progressBar;
    private ProgressTimer timerView;
    private TextView votes;
    private View background;
    private ImageView icon;
    private VideoView videoView;
    private TextView gameTitle;
    private Button downloadButton;
    private ImageView[] stars;
    private LinearLayout starsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_activity);

        bindViews();

        // Without options nothing below can be set up, so the activity closes before subscribing
        // to anything.
        if (cpvOptions == null) {
            finish();
            return;
        } else {
            cpvAdOptions = cpvOptions.getCpvAdOptions();
            crossOptions = cpvOptions.getCpvCrossOptions();
            firstStaticViewOptions = cpvOptions.getCpvFirstStaticViewOptions();
            secondStaticViewOptions = cpvOptions.getCpvSecondStaticViewOptions();
            timerOptions = cpvOptions.getCpvTimerOptions();
            progressOptions = cpvOptions.getCpvProgressOptions();
            videoOptions = cpvOptions.getCpvVideoOptions();
            volumeOptions = cpvOptions.getCpvVolumeOptions();
            touchOptions = cpvOptions.getCpvTouchOptions();

            // Must run before the layout rules below, because it can move the cross, volume or
            // timer to another corner.
            solveConflictPosition(crossOptions, volumeOptions, timerOptions);
        }

        // Needs videoOptions and cpvAdOptions, so it has to follow the assignments above.
        final Map<String, String> analyticData = getAnalyticData();

        // apply settings
        if (cpvOptions.getOrientation().equals("portrait") || cpvOptions.getOrientation().equals("landscape")) {
            // Any other orientation value leaves the orientation the activity already has.
            setRequestedOrientation(cpvOptions.getOrientation().equals("portrait") ?
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        background.setBackgroundColor(cpvOptions.getBackgroundColor());

        //crossOptions
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) crossButton.getLayoutParams();
        // Old alignment rules are cleared before the configured corner is added, so two
        // conflicting rules cannot remain.
        clearLayoutParams(params);
        params.addRule(crossOptions.getPosition().getVerticalPosition());
        params.addRule(crossOptions.getPosition().getHorizontalPosition());
        crossButton.setImageBitmap(crossOptions.getImageCross());
        // Hidden until crossEvent fires in onTimerFinish.
        crossButton.setVisibility(View.GONE);
        // mutate gives each button its own copy of the shared round drawable, so setting this
        // color does not recolor the volume button, which loads the same resource.
        GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.round).mutate();
        gradientDrawable.setColor(crossOptions.getBackgroundColor());
        crossButton.setBackground(gradientDrawable);

        //timerOptions
        RelativeLayout.LayoutParams timerParams = (RelativeLayout.LayoutParams) timerView.getLayoutParams();
        clearLayoutParams(timerParams);
        timerParams.addRule(timerOptions.getPosition().getVerticalPosition());
        timerParams.addRule(timerOptions.getPosition().getHorizontalPosition());
        timerView.setTextColor(timerOptions.getTextColorOfNumber());
        timerView.setVisibility(timerOptions.isActive() ? View.VISIBLE : View.GONE);
        timerView.setBackgroundColor(timerOptions.getBackgroundColor());
        timerView.setWithOfTimerLine(timerOptions.getWidthOfTimerLine());
        timerView.setProgressColor(timerOptions.getColorOfTimerLine());

        //progressOptions
        progressBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(progressOptions.getColor(), PorterDuff.Mode.SRC_IN));
        // A new LayoutParams carries no rules from the layout file; the configured line width is
        // used as the bar height.
        progressBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, progressOptions.getWidthOfProgressLine()));

        //soundOptions
        RelativeLayout.LayoutParams soundParams = (RelativeLayout.LayoutParams) soundButton.getLayoutParams();
        clearLayoutParams(soundParams);
        soundParams.addRule(volumeOptions.getPosition().getVerticalPosition());
        soundParams.addRule(volumeOptions.getPosition().getHorizontalPosition());
        soundButton.setVisibility(volumeOptions.isActive() ? View.VISIBLE : View.GONE);
        GradientDrawable gradientDrawableVolume = (GradientDrawable) getResources().getDrawable(R.drawable.round).mutate();
        gradientDrawableVolume.setColor(volumeOptions.getBackgroundColor());
        soundButton.setBackground(gradientDrawableVolume);

        //firstStaticViewOptions
        interstitial.setBackgroundColor(firstStaticViewOptions.getBackgroundColor());
        interstitial.setVisibility(firstStaticViewOptions.isActive() ? View.VISIBLE : View.GONE);
        ((GradientDrawable) downloadButton.getBackground()).setColor(firstStaticViewOptions.getBackgroundColorOfGetAppBtn());
        downloadButton.setTextColor(firstStaticViewOptions.getTextColorOfGetAppBtn());
        downloadButton.setText(firstStaticViewOptions.getTextOfGetAppBtn());
        icon.setImageBitmap(firstStaticViewOptions.getIcon());
        gameTitle.setTextColor(firstStaticViewOptions.getTextColorOfTitle());
        gameTitle.setText(firstStaticViewOptions.getTextOfTitle());

        // Closes the activity after the configured number of seconds; the filter stops the close
        // when that value is zero or less, and takeUntil drops it once the activity is destroyed.
        Observable.timer(cpvOptions.getDurationTimeToClose() * 1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .takeUntil(onDestroyed)
                .filter(__ -> cpvOptions.getDurationTimeToClose() > 0)
                .doOnNext(__ -> Logger.d(TAG, "close activity after duration time"))
                .subscribe(__ -> this.finish());

        cpVideoPlayer = new CPVideoPlayer(videoView, this);
        cpVideoPlayer.setVideo(videoOptions.getVideoPath().replace("file:///android_res", "android.resource://" + getPackageName()));
        // Seeds mute before the sound button and the volume pipeline read it with getValue.
        mute.onNext(!videoOptions.isVolumeOn());
        cpVideoPlayer.start();

        // Options give seconds; converted to milliseconds to match the timer ticks.
        crossDuration = timerOptions.getDurationTime() * 1000;
        presenterDuration = firstStaticViewOptions.getDurationTime() * 1000;

        // Once the video closes, pause and resume no longer restart the timer.
        cpVideoPlayer.getOnVideoClose()
                .doOnNext(__-> {
                    if (timerDisposable != null) {
                        timerDisposable.dispose();
                    }
                })
                .doOnNext(__-> Logger.d(TAG, "close video"))
                .subscribe(__->Logger.d(TAG, "add event close video"));

        // Rewarded ads publish item_rewarded on completion, and the completed flag is reported
        // later in item_closed.
        cpVideoPlayer.getOnVideoComplete()
                .doOnNext(__-> {
                    if (cpvAdOptions.getAdKind().equals("rewarded")) {
                       Rx.publish("item_rewarded", TAG, "banner_id", cpvAdOptions.getBannerId(), "type", "fs_video", "ad_kind", cpvAdOptions.getAdKind());
                    }

                })
                .doOnNext(__-> isPromoVideoPlayed = true)
                .doOnNext(__-> Logger.d(TAG, "complete video"))
                .subscribe(__->Logger.d(TAG, "add event complete video"));

        // Taps on the download button, icon, video, panel or root view all open the market URL;
        // throttleFirst keeps only the first tap in any 2 second window, so a burst of taps opens
        // one activity and sends one item_clicked.
        RxUtils.viewTouchAsObservable(downloadButton)
                .takeUntil(onDestroyed)
                .mergeWith(RxUtils.viewClickAsObservable(findViewById(R.id.icon)))
                .mergeWith(RxUtils.viewClickAsObservable(videoView))
                .mergeWith(RxUtils.viewClickAsObservable(interstitial))
                .mergeWith(RxUtils.viewClickAsObservable(findViewById(R.id.activity_player)))
                .throttleFirst(2, TimeUnit.SECONDS)
                .doOnNext(__ -> Logger.d(TAG, "touch " + Thread.currentThread()))
                .map(__-> new Intent(Intent.ACTION_VIEW, Uri.parse(touchOptions.getMarketUrl())))
                .doOnNext(this::startActivity)
                .doOnNext(__ -> Rx.publish("item_clicked", cpvOptions.getSdkName(), "banner_id", cpvAdOptions.getBannerId(), "type", cpvAdOptions.getAdType(), "ad_kind", cpvAdOptions.getAdKind(), "analytic_data", analyticData))
                .subscribe(__ -> Logger.d(TAG, "app close after open url "), e -> CPVManager.ecoErrorSend(TAG, e));

        // Toggles the current mute value; it is never null here because onCreate seeds it before
        // subscribing.
        RxUtils.viewClickAsObservable(soundButton)
                .takeUntil(onDestroyed)
                .subscribe(__-> mute.onNext(!mute.getValue()));

        // After the video is prepared, each mute change sets the player volume and swaps the
        // button icon between the on and off images.
        cpVideoPlayer.getOnVideoPrepared().takeUntil(onDestroyed)
                .flatMap(__ -> mute)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(isMuted -> {
                    if (isMuted) {
                        cpVideoPlayer.setVolumeIsOff();
                        soundButton.setImageBitmap(volumeOptions.getVolumeOffImage());
                    } else {
                        cpVideoPlayer.setVolumeIsOn();
                        soundButton.setImageBitmap(volumeOptions.getVolumeOnImage());
                    }
                })
                .subscribe();

        // item_shown is published only on the first resume, not on later resumes.
        onResumed
                .take(1)
                .doOnNext(__ -> Rx.publish("item_shown", cpvOptions.getSdkName(), "banner_id", cpvAdOptions.getBannerId(), "type", cpvAdOptions.getAdType(), "ad_kind", cpvAdOptions.getAdKind(), "analytic_data", analyticData))
                .subscribe();

        // item_closed is sent only if the activity reached onStarted; it then clears the static
        // options and drops the player.
        onDestroyed
                .zipWith(onStarted.take(1), (k, __) -> k)
                .filter(__-> cpvOptions != null)
                .doOnNext(__ -> Rx.publish("item_closed", cpvOptions.getSdkName(), "banner_id", cpvAdOptions.getBannerId(), "item_completed", isPromoVideoPlayed, "type", cpvAdOptions.getAdType(), "ad_kind", cpvAdOptions.getAdKind(), "analytic_data", analyticData))
                .doOnNext(__ -> cpvOptions = null)
                .doOnNext(__ -> cpVideoPlayer = null)
                .subscribe(__ -> Logger.d(TAG, "video activity destroyed"));

        // Runs once, on the first time the video is shown: reads the duration, clamps the cross
        // and panel durations, then starts the timer. setDurationLimit must run before
        // startVideoTimer, which reads the clamped crossDuration field.
        cpVideoPlayer.getOnVideoShown()
                .take(1)
                .doOnNext(__ -> Logger.d(TAG, "shown video"))
                .map(__-> cpVideoPlayer.getDuration())
                .doOnNext(duration -> Logger.d(TAG, "video duration:" + duration))
                .doOnNext(this::setDurationLimit)
                .doOnNext(duration -> startVideoTimer(duration, crossDuration))
                .subscribe();

        // For each startTimer value, shows the timer views, then ticks every PERIOD ms until the
        // next pause, publishing elapsed ms (counter * 30) to timerInterval. take(1) ends the
        // whole pipeline once a segment reaches its remaining time, so ticking stops at the end of
        // the video.
        startTimer
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(time -> onTimerStart(timerOptions.isActive(), progressOptions.isActive()))
                .observeOn(Schedulers.computation())
                .switchMap(time ->
                        Observable.interval(PERIOD, TimeUnit.MILLISECONDS)
                                .takeUntil(onPaused)
                                .map(counter -> counter * PERIOD)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(interval-> timerInterval.onNext(interval))
                                .filter(interval->interval>=time))
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(interval -> Logger.v(TAG, "Timer complete"));

        // timerStart is the full duration from the first emission and intervalPair.second is the
        // remaining time at the latest restart, so timerStart - startTime is the time already
        // played before this segment. Each tick adds the elapsed interval to that offset to
        // refresh the views and check the event thresholds.
        startTimer
                .take(1)
                .switchMap((timerStart)-> timerInterval
                        .observeOn(AndroidSchedulers.mainThread())
                        .withLatestFrom(startTimer, Pair::create)
                        .doOnNext(intervalPair ->
                                updateVideoProgress(timerStart, intervalPair.first, intervalPair.second))
                        .doOnNext(intervalPair ->
                                updateTimerProgress(timerStart, intervalPair.first, intervalPair.second))
                        .doOnNext(intervalPair -> {
                                    final long interval = intervalPair.first;
                                    final int startTime = intervalPair.second;
                                    updateTimerView(timerStart, crossDuration, interval, startTime);
                                }
                        )
                        .doOnNext(intervalPair ->
                                updateCross(intervalPair.first, intervalPair.second))
                        .doOnNext(intervalPair ->
                                updatePresenter(intervalPair.first, intervalPair.second))
        )
                .subscribe()
        ;

        // Only the first crossEvent counts; it hides the timer and shows the cross.
        crossEvent.take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(__-> onTimerFinish(crossOptions.isActive()))
                .subscribe(__-> Logger.d(TAG, "crossEvent"))
        ;

        // Only the first presenterEvent counts; it swaps the panel to the second options.
        presenterEvent.take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(__-> changePresenter())
                .subscribe(__-> Logger.d(TAG, "presenterEvent"))
        ;

    }

    /**
     * promo_id is the last path segment with everything from its first dot removed, for example
     * "raw/promo_a.mp4" gives "promo_a".
     */
    private Map<String, String> getAnalyticData() {
        final Map<String, String> analyticData = new HashMap<>();
        final String promoId = videoOptions.getVideoPath().split("/")[videoOptions.getVideoPath().split("/").length - 1]
                .replaceAll("\\..+", "");
        analyticData.put("promo_id", promoId);
        analyticData.put("ad_type", cpvAdOptions.getAdType());
        analyticData.put("ad_net", cpvOptions.getSdkName());
        analyticData.put("smartads_behaviour", cpvOptions.getCpvAdOptions().getBehaviorVersion());
        return analyticData;
    }

    private void updatePresenter(Long interval, Integer startTime) {
        updateEvent(interval, startTime, presenterDuration, presenterEvent);
    }

    private void updateCross(Long interval, Integer startTime) {
        updateEvent(interval, startTime, crossDuration, crossEvent);
    }

    /**
     * The played offset is videoDuration - startTime, so the event fires when offset + interval
     * reaches the threshold. Example: threshold 5000, offset 2000, so it fires from interval 3000
     * on; the same check runs on every tick.
     */
    private void updateEvent(Long interval, Integer startTime, int crossDuration, PublishSubject<Boolean> event) {
        if(interval >= crossDuration - (videoDuration - startTime)) {
            event.onNext(true);
        }
    }

    /**
     * Skippable ads keep the configured times but cap them at the video length (cross 5000 with a
     * 3000 ms video gives 3000). Non-skippable ads move both events to the end of the video.
     */
    private void setDurationLimit(Integer duration) {
        videoDuration = duration;
        if(cpvAdOptions.isSkippable()) {
            presenterDuration = presenterDuration < duration ? presenterDuration : duration;
            crossDuration = crossDuration < duration ? crossDuration : duration;
        } else {
            presenterDuration = duration;
            crossDuration = duration;
        }
    }

    /**
     * Reset layout params.
     * @param params Layout params to clear
     */
    private void clearLayoutParams(RelativeLayout.LayoutParams params) {
        // Passing 0 as the anchor removes that alignment rule.
        params.addRule(RelativeLayout.ALIGN_LEFT, 0);
        params.addRule(RelativeLayout.ALIGN_RIGHT, 0);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        params.addRule(RelativeLayout.ALIGN_TOP, 0);
    }

    /**
     * Binds all UI components from layout
     * @see #findViewById(int)
     */
    private void bindViews() {
        background = findViewById(R.id.activity_player);
        crossButton = findViewById(R.id.close);
        videoView = findViewById(R.id.video_view);

        soundButton = findViewById(R.id.sound_button);
        timerView = findViewById(R.id.progress_timer);
        progressBar = findViewById(R.id.progress);
        interstitial = findViewById(R.id.interstitial);
        icon = interstitial.findViewById(R.id.icon);
        votes = interstitial.findViewById(R.id.votes);
        gameTitle = interstitial.findViewById(R.id.game_title);
        downloadButton = interstitial.findViewById(R.id.download_button);
        starsContainer = interstitial.findViewById(R.id.stars_container);
        // Exactly five stars; setRating loops over indices 0 to 4.
        stars = new ImageView[5];
        stars[0] = starsContainer.findViewById(R.id.star1);
        stars[1] = starsContainer.findViewById(R.id.star2);
        stars[2] = starsContainer.findViewById(R.id.star3);
        stars[3] = starsContainer.findViewById(R.id.star4);
        stars[4] = starsContainer.findViewById(R.id.star5);
    }

    /**
     * Changes the view to a statically during the video
     * Called at the time described in the {@link CPVFirstStaticViewOptions#getDurationTime()} method.
     */
    public void changePresenter() {
        interstitial.setBackgroundColor(secondStaticViewOptions.getBackgroundColor());
        interstitial.setVisibility(secondStaticViewOptions.isActive() ? View.VISIBLE : View.GONE);
        ((GradientDrawable) downloadButton.getBackground()).setColor(secondStaticViewOptions.getBackgroundColorOfGetAppBtn());
        downloadButton.setTextColor(secondStaticViewOptions.getTextColorOfGetAppBtn());
        downloadButton.setText(secondStaticViewOptions.getTextOfGetAppBtn());
        icon.setImageBitmap(secondStaticViewOptions.getIcon());
        gameTitle.setTextColor(secondStaticViewOptions.getTextColorOfTitle());
        gameTitle.setText(secondStaticViewOptions.getTextOfTitle());

        // Vote count is shown, as "(n)", only when it is non-zero; otherwise the votes view keeps
        // its layout visibility.
        if (secondStaticViewOptions.getCountOfRating() != 0) {
            votes.setText(String.valueOf(secondStaticViewOptions.getCountOfRating()));
            votes.setVisibility(View.VISIBLE);
            votes.setText(String.format("(%d)", secondStaticViewOptions.getCountOfRating()));
            votes.setTextColor(secondStaticViewOptions.getTextColorOfCountOfRating());
        }
        // The ping animation runs on the download button when the panel switches.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.ping);
        downloadButton.startAnimation(animation);

        starsContainer.setVisibility(View.VISIBLE);
        setRating();
    }

    private void setRating() {
        // position is the index of the last full star: the floor of count minus 1 for positive
        // counts. Example: 3.5 fills stars 0 to 2, makes star 3 half because 3.5 > 3, and leaves
        // star 4 empty; 4.0 fills 0 to 3 and leaves 4 empty; 0 leaves all five empty.
        double count = secondStaticViewOptions.getCountOfRatingStars();
        int position = (int) (count / 1.0) - 1;
        for (int i = 0; i < 5; i++) {
            if (i <= position) {
                stars[i].setImageBitmap(secondStaticViewOptions.getImageOfFullStar());
            } else if (count > i) {
                stars[i].setImageBitmap(secondStaticViewOptions.getImageOfHalfStar());
            } else if (count < i + 1) {
                stars[i].setImageBitmap(secondStaticViewOptions.getImageOfEmptyStar());
            }
        }
    }

    /**
     * Randomly recalculates the location of {@link Position} positions if the volume button is on and one of the other two buttons
     * is in the same position {@link Position#getVerticalPosition()} and {@link Position#getHorizontalPosition()}  }.
     * @param crossOptions Options of cross button {@link CPVCrossOptions}
     * @param volumeOptions Options of volume control button {@link CPVVolumeOptions}
     * @param timerOptions Options of progress and timer to close options {@link CPVTimerOptions}
     */
    private void solveConflictPosition(CPVCrossOptions crossOptions, CPVVolumeOptions volumeOptions, CPVTimerOptions timerOptions) {
        // Conflicts are resolved only when the volume button is active; overlaps between cross and
        // timer are left as they are.
        if (!volumeOptions.isActive()) {
            return;
        }
        Position pcross = crossOptions.getPosition();
        Position pvolume = volumeOptions.getPosition();
        Position ptimer = timerOptions.getPosition();

        // For each active button sharing the volume corner, the one whose random-position flag is
        // set moves; otherwise the volume button moves. The timer check sees any corner the volume
        // got in the cross step, and that corner already excludes the timer's.
        if (pvolume.equals(pcross) || pvolume.equals(ptimer)) {
            if (pvolume.equals(pcross) && crossOptions.isActive()) {
                if (crossOptions.isRandomPosition()) {
                    generateNewPosition(pcross, pvolume, ptimer);
                } else {
                    generateNewPosition(pvolume, pcross, ptimer);
                }

            }
            if (pvolume.equals(ptimer) && timerOptions.isActive()) {
                if (timerOptions.isRandomPosition()) {
                    generateNewPosition(ptimer, pvolume, pcross);
                } else {
                    generateNewPosition(pvolume, ptimer, pcross);
                }
            }
        }
    }

    /**
     * Moves position1 to a random corner not used by position2 or position3. Keys join the
     * horizontal and vertical rule values, and the same order is used when removing. At most two
     * corners are removed, so the list never empties; if position2 and position3 match, three
     * corners remain.
     */
    private void generateNewPosition(Position position1, Position position2, Position position3) {
        Map<String, Pair<Integer, Integer>> resultMap = new HashMap<>();
        resultMap.put("" + RelativeLayout.ALIGN_PARENT_RIGHT + (RelativeLayout.ALIGN_PARENT_BOTTOM),
                Pair.create(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM));
        resultMap.put("" + RelativeLayout.ALIGN_PARENT_RIGHT + (RelativeLayout.ALIGN_PARENT_TOP),
                Pair.create(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP));
        resultMap.put("" + RelativeLayout.ALIGN_PARENT_LEFT + (RelativeLayout.ALIGN_PARENT_BOTTOM),
                Pair.create(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM));
        resultMap.put("" + RelativeLayout.ALIGN_PARENT_LEFT + (RelativeLayout.ALIGN_PARENT_TOP),
                Pair.create(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP));

        resultMap.remove("" + position2.getHorizontalPosition() + position2.getVerticalPosition());
        resultMap.remove("" + position3.getHorizontalPosition() + position3.getVerticalPosition());

        List<Pair<Integer, Integer>> list = new ArrayList<>(resultMap.values());
        Random rnd = new Random();
        Pair<Integer, Integer> result = list.get(rnd.nextInt(resultMap.size()));
        position1.setHorizontalPosition(result.first);
        position1.setVerticalPosition(result.second);
    }

    /**
     * Video duration sets the bar's max and crossDuration sets the timer's max, matching the
     * played totals that updateVideoProgress and updateTimerProgress pass in.
     */
    public void startVideoTimer(final int mVideoDuration, int crossDuration) {
        startTimer.onNext(mVideoDuration);
        progressBar.setMax(mVideoDuration);
        timerView.setMax(crossDuration);
    }

    /**
     * Called on each (re)start, so the cross stays hidden until onTimerFinish shows it.
     */
    private void onTimerStart(final boolean isTimerActive, boolean isTimerProgress) {
        progressBar.setVisibility(isTimerProgress ? View.VISIBLE : View.GONE);
        timerView.setVisibility(isTimerActive ? View.VISIBLE : View.GONE);
        crossButton.setVisibility(View.GONE);
    }

    private void onTimerFinish(boolean isCrossActive) {
        // Disposing here stops pause and resume from restarting the timer once the cross is up.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        timerView.setVisibility(View.GONE);
        crossButton.setVisibility(isCrossActive ? View.VISIBLE : View.GONE);
        // Clicking the cross mutes the player before finishing; an inactive cross gets a listener
        // that does nothing.
        crossButton.setOnClickListener(isCrossActive ? v -> {
            cpVideoPlayer.setVolumeIsOff();
            this.finish();
        } : v -> {
        });
    }

    /**
     * Remaining cross time is crossDuration minus played offset minus elapsed. Example: 5000 - 0 -
     * 1230 = 3770 ms shows "4".
     */
    private void updateTimerView(int mVideoDuration, int crossDuration, Long counter, Integer startTime) {
        if (counter % 10 == 0) {
            int currentSec = millisecondsToSeconds(crossDuration - (mVideoDuration - startTime) - counter);
            timerView.setText("" + currentSec);
        }
    }

    /**
     * Played total is offset plus elapsed, measured against the crossDuration max set in
     * startVideoTimer; it is skipped while the timer is hidden.
     */
    private void updateTimerProgress(Integer mVideoDuration, Long counter, Integer startTime) {
        if (timerView.getVisibility() == View.VISIBLE) {
            int progressValue = (mVideoDuration - startTime);
            timerView.setProgress(progressValue + counter.intValue());
        }
    }

    /**
     * Example: 20000 ms video resumed at 15000 left, 3000 ms elapsed: progress = 5000 + 3000 =
     * 8000.
     */
    private void updateVideoProgress(Integer mVideoDuration, Long counter, Integer startTime) {
        int progressValue = (mVideoDuration - startTime);
        progressBar.setProgress(progressValue + counter.intValue());
    }

    private int millisecondsToSeconds(long milliSeconds) {
        // Rounds up to whole seconds (1001 ms gives 2) and returns 1 for 1000 ms or less,
        // including negatives, so the timer never shows 0.
        return milliSeconds > 1000 ? (int) Math.floor((milliSeconds + 999) / 1000) : 1;
    }

}
