package com.obrinex.launchscreen;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obrinex.adfactory.AdFactory;
import com.obrinex.adfactory.base.IBaseEntity;
import com.obrinex.adfactory.options.AdOptionsCluster;
import com.obrinex.adfactory.options.parser.AdOptionsParser;
import com.obrinex.launchscreen.options.LSOptionsCluster;
import com.obrinex.launchscreen.options.parser.LSOptionsParser;
import com.obrinex.launchscreen.ui.CustomLayout;
import com.obrinex.launchscreen.ui.LaunchScreenPopup;
import com.obrinex.launchscreen.ui.LaunchScreenPopupImpl;
import com.obrinex.rxbase.ActivityCallback;
import com.obrinex.rxbase.Rx;
import com.obrinex.sadmanager.SadManager;
import com.obrinex.sadmanager.loading.SmartAdLoader;
import com.obrinex.sadmanager.smartadsbehavior.bannerSpace.BannerSpaceEvent;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observables.GroupedObservable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * First, we subscribe to lsClosed event.
 * Then we show popup.
 * Then we fire event item_shown (in {@link #lsShow()}, once subscribeEventShowLaunchScreen emits the show event).
 * We close popup if (in {@link #lsClose()})
 * ** configInterruption flag changed
 * ** Max duration reached.
 */

public final class LaunchScreenManager extends AdFactory {
	private final static String TAG = "eco-launchScreen-manager";
	protected static final String SDK = "launch_screen";
	private static String bannerId;
	private static Map<String, String> analyticData;
	private static LaunchScreenOfferHandler launchScreenOfferHandler;
	/**
	 * Only item_closed events whose type equals SDK pass, and those are the events that lsClose
	 * publishes.
	 */
	private static final Observable<Map<String, Object>> lsClosed = Rx.subscribe("item_closed").filter(map -> map.get("type").equals(SDK));
	/**
	 * Holds the latest options for late subscribers. showLaunch feeds it, and
	 * subscribeEventShowLaunchScreen and setCustomFragment each take its first value.
	 */
	private static final BehaviorSubject<LSOptionsCluster> optionsMap = BehaviorSubject.create();
	/**
	 * Emits "popup" only after the popup has actually been shown. As a BehaviorSubject it still
	 * hands that value to pipelines that subscribe later.
	 */
	private static final BehaviorSubject<String> launchScreenShowEvent = BehaviorSubject.create();
	/**
	 * A ReplaySubject, so the true pushed by lsClose is still seen by the zip that waits for a
	 * resume and by the popup.
	 */
	private static final ReplaySubject<Boolean> configInterruption = ReplaySubject.create();
	/**
	 * Seconds already counted, starting at 0. intervalHandler writes to it on each tick, so a
	 * timer restarted after a pause continues from where it stopped.
	 */
	private static final BehaviorSubject<Long> startingFromBehaviorSubject = BehaviorSubject.createDefault(0L);
	/**
	 * Maximum display time in timer ticks. It is overwritten with the options' max duration before
	 * the popup is shown.
	 */
	private static int duration = 10;
	private static LaunchScreenPopup launchScreenPopup = null;
	/**
	 * Receives the activity only when its window had FLAG_FULLSCREEN, so lsFinish can set the flag
	 * again after dismissing.
	 */
	private static final BehaviorSubject<Activity> isFullscreenEnabled = BehaviorSubject.create();
	private static final LaunchScreenSAdManagerListenerImpl lsSAdManagerListener = new LaunchScreenSAdManagerListenerImpl();

	static {
		getSmartAdsBehavior().take(1).doOnNext(behavior -> {
			analyticData = getAnalyticData(behavior.getVersion());
			SadManager.addSAdManagerListener(lsSAdManagerListener);
		}).subscribe(behavior -> Logger.v(TAG, "subscribe sadmanagerlistener"));
		// Every static pipeline subscribes here, before any instance exists, so each one is
		// already waiting when the show, close or config events arrive.
		lsShow();
		lsClose();
		lsNoEventCondition();
		lsFinish();
		setMaxProgressOnTimerInterrupt();
	}

	@SuppressWarnings("WeakerAccess")
	public LaunchScreenManager() {
		// When the launch-screen data first loads, the constructor stores its banner id and starts
		// waiting for options to show the popup.
		SmartAdLoader.load(SDK, SDK).take(1)
				.doOnNext(s -> Logger.d(TAG, "loaded:launch"))
				.doOnNext(s -> subscribeEventShowLaunchScreen(s))
				.subscribe(s -> {
				}, e -> Logger.e(TAG, e));
		@SuppressWarnings("serial") Set<String> names = new HashSet<String>() {{
			add(SDK);
		}};
		initAdHandler(new LaunchScreenHandler(activity));
		loadResources(names, SmartAdLoader.load(SDK, SDK));
	}

	private static void lsShow() {
		// Publishes item_shown exactly once. bannerId and analyticData are read at the moment the
		// first show event arrives.
		launchScreenShowEvent.take(1)
				.doOnNext(s -> Rx.publish("item_shown", "launch_screen", "banner_id", bannerId, "type", "launch_screen", "ad_kind", "launch_screen", "analytic_data", analyticData))
				.subscribe();
	}

	private static Map<String, String> getAnalyticData(String version) {
		Map<String, String> analyticDataMap = new HashMap<>();
		analyticDataMap.put("smartads_behaviour", version);
		return analyticDataMap;
	}

	private static void lsClose() {
		BehaviorSubject<String> lsShow = launchScreenShowEvent;
		// Starts only after the first show. It then merges two sources: the first item of any
		// later flow, since skip(1) drops the flow current at subscription, and any config update
		// error.
		Observable<Object> configError = lsShow.take(1).flatMap(s -> Observable.merge(getFlow().doOnNext(f -> Logger.v(TAG, "configInterruption_flow")).skip(1L).flatMap(flow -> flow.getFlowItem(0).doOnNext(fi -> Logger.v(TAG, "configInterruption_first_item"))), getConfigManager().flatMap(configManager -> configManager.errorUpdateConfig()).doOnNext(f -> Logger.v(TAG, "configInterruption_no_update"))));
		// The first interruption signal pushes true into configInterruption, and take(1) stops any
		// further pushes.
		configError.take(1)
				.doOnNext(s -> configInterruption.onNext(true))
				.subscribe(e -> Logger.v(TAG, "configInterruption_success"), e -> Logger.e(TAG, "configInterruption_error", e), () -> Logger.v(TAG, "configInterruption_complete"));
		// Closes on whichever trigger fires first: a show paired with an interruption before the
		// activity pauses, the next resume paired with an interruption after a pause, or the
		// max-duration timer. take(1) publishes item_closed only once.
		Observable.merge(
				Observable.zip(lsShow, configInterruption, (s, b) -> s).takeUntil(ActivityCallback.onPaused),
				lsShow.switchMap(s -> ActivityCallback.onPaused).switchMap(activity -> Observable.zip(ActivityCallback.onResumed, configInterruption, (act, config) -> act)),
				closeLaunchScreenAfterMaxDuration().doOnNext(o -> Rx.publish("ready_smart_ad_status_changed", TAG)).doOnNext(i -> Logger.v(TAG, "sendReadyToShowEventName after timer expires ")))
				.take(1)
				.doOnNext(s -> Rx.publish("item_closed", "launch_screen", "banner_id", bannerId, "type", "launch_screen", "ad_kind", "launch_screen", "analytic_data", analyticData))
				.subscribe();
	}

	/**
	 * Collects the distinct event keys of each banner space; groupBy then getKey yields one entry
	 * per key. If the launch-screen event name is not among them, the listener is unregistered.
	 */
	private static void lsNoEventCondition() {
		getBs()
				.flatMap(bannerSpace -> Observable.fromIterable(bannerSpace.getBannerSpaceEventList())
						.groupBy(BannerSpaceEvent::getEventKey)
						.map(GroupedObservable::getKey)
						.toList()
						.toObservable())
				.filter(eventKeyList -> !eventKeyList.contains(lsSAdManagerListener.getPresentLaunchScreenEventName()))
				.doOnNext(eventKeyList -> removeSAdManagerListener(lsSAdManagerListener))
				.subscribe(eventKeyList -> Logger.d(TAG, "No launchscreen event found in current config"));
	}

	private static void lsFinish() {
		// LaunchScreen analytics
		lsClosed.flatMap(map -> launchScreenOfferHandler.getLaunchScreenOfferEvent())
				.take(1)
				.doOnNext(s -> Rx.publish("analytic_inner_log_event", TAG, "event_name", s))
				.subscribe(s -> Logger.v(TAG, "event_sent"));

        // After a close, the popup is hidden either 4 seconds later or at the first item_shown
        // whose type is not "standard", whichever comes first. On the main thread it then removes
        // the offer handler and restores fullscreen only if it was recorded.
        Observable<Object> launchScreenClosed = lsClosed.flatMap(map -> Observable.merge(Observable.timer(4, TimeUnit.SECONDS).doOnNext(it -> Logger.v(TAG, "lsClosed popup_closed with end timer")),
                        Rx.subscribe("item_shown").doOnNext(map1 -> Logger.v(TAG, "lsClosed popup_closed with ITEM_SHOWN " +
                                map1.get("type"))).filter(r -> !r.get("type").equals("standard"))));

		// Hide popup and notify
        launchScreenClosed.
                take(1).
                observeOn(AndroidSchedulers.mainThread()).
                doOnNext(o -> dismissPopUp()).
                doOnNext(o -> removeLsOfferHandler()).
                filter(a -> isFullscreenEnabled.hasValue()).
                doOnNext(o -> isFullscreenEnabled.getValue().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)).
                subscribe(
                        f -> Logger.v(TAG, "popup_closed"),
                        e -> Logger.e(TAG, e));
    }

	/**
	 * Unregisters the listener that showLaunch added and drops the handler. It runs after
	 * dismissPopUp in lsFinish.
	 */
	private static void removeLsOfferHandler() {
		SadManager.removeSAdManagerListener(launchScreenOfferHandler.getLaunchscrenContentSAdManagerListener());
		launchScreenOfferHandler = null;
	}

	/**
	 * The popup exists only after showLaunch, so a close that comes earlier does nothing here.
	 */
	private static void dismissPopUp() {
		if (launchScreenPopup != null) {
			launchScreenPopup.dismissPopUp();
		}
	}

	/**
	 * The timer restarts on the first show and on every resume after it, continuing from the saved
	 * seconds; switchMap drops the older timer. With duration 10 and no pause, ticks 0 to 9 are
	 * skipped, and tick 10 arrives about 11 seconds after the show.
	 */
	private static Observable<Long> closeLaunchScreenAfterMaxDuration() {
		startingFromBehaviorSubject
				.doOnNext(s -> Logger.v(TAG, "startingFromBehaviorSubject : " + s))
				.subscribe();

		return Observable.merge(
				launchScreenShowEvent.take(1),
				ActivityCallback.onResumed.skipUntil(launchScreenShowEvent)
		)
				.withLatestFrom(startingFromBehaviorSubject, (o, s) -> s)
				.switchMap(LaunchScreenManager::intervalHandler)
				.skipWhile(time -> time < duration)
				.doOnNext(s -> Logger.v(TAG, "time > duration"))
				.take(1)
				.doOnError(e -> Logger.e(TAG, "popupMaxTimer_error", e))
				.doOnNext(s -> Logger.v(TAG, "popupMaxTimer_finished"));
	}

	/**
	 * After the popup is shown, the first close event moves the popup's progress view to its end
	 * on the main thread.
	 */
	private static void setMaxProgressOnTimerInterrupt() {
		//when the launch screen is closed, set LS progress to max
		launchScreenShowEvent.switchMap(s -> lsClosed).take(1).observeOn(AndroidSchedulers.mainThread())
				.doOnNext(o -> launchScreenPopup.updateProgressView())
				.subscribe(o -> {}
				, e -> Logger.e(TAG, e));
	}

	/**
	 * The cast requires an LSOptionsCluster. The popup and the offer handler are created before
	 * optionsMap emits, because the subscribers of optionsMap use launchScreenPopup right away.
	 */
	public static void showLaunch(AdOptionsCluster cluster) {
		Logger.v(TAG, "launchscrenn will be shown");
		LSOptionsCluster lsOptionsCluster = (LSOptionsCluster) cluster;
		launchScreenPopup = new LaunchScreenPopupImpl(activity, lsOptionsCluster);
		// Hands the popup the close and interruption signals merged into one stream.
		launchScreenPopup.rerunPopUpOnConfigurationChange(Observable.merge(lsClosed, configInterruption));
		launchScreenOfferHandler = new LaunchScreenOfferHandler(lsOptionsCluster);
		SadManager.addSAdManagerListener(launchScreenOfferHandler.getLaunchscrenContentSAdManagerListener());
		optionsMap.onNext(lsOptionsCluster);
	}

	/**
	 * Waits for the launch screen options and shows {@link #launchScreenPopup}.
	 * Stores the bannerId and emits the show event once the popup is shown.
	 *
	 * @param s loaded launch screen data
	 */
	@SuppressWarnings("CheckResult")
	private void subscribeEventShowLaunchScreen(Map<String, Object> s) {
		// Stored statically for the item_shown and item_closed payloads.
		bannerId = (String) s.get("banner_id");
		// Sets duration before showing, so the timer uses the option value. The show event is
		// emitted only when showPopup returns true.
		optionsMap
				.take(1).doOnNext(options -> duration = options.getMaxDurationTime())
				.observeOn(AndroidSchedulers.mainThread())
				.map(l -> getPopUp())
				.filter(window -> showPopup())
				.doOnNext(s1 -> launchScreenShowEvent.onNext("popup"))
				.subscribe(s1 -> Logger.d(TAG, "show launch"), e -> Logger.e(TAG, e));
	}

	private PopupWindow getPopUp() {
		return launchScreenPopup.createPopUp();
	}

	/**
	 * If the activity window is fullscreen, emits the activity so the fullscreen flag
	 * can be restored after the popup is closed.
	 *
	 * @return true if popup shown otherwise false.
	 */
	private boolean showPopup() {
		// A bitmask test: any nonzero result means FLAG_FULLSCREEN is set on the current window.
		if ((activity.getValue().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0)
			isFullscreenEnabled.onNext(activity.getValue());
		return launchScreenPopup.showPopup();
	}

	/**
	 * Emits s, s+1, and so on, once per second, and updates progress with each value. It stops on
	 * pause and stores time+1, so after a pause at tick 3 the next timer starts from 4.
	 */
	private static Observable<Long> intervalHandler(long s) {
		return Observable.interval(1, TimeUnit.SECONDS)
				.map(t -> t + s).observeOn(AndroidSchedulers.mainThread())
				.doOnNext(time -> launchScreenPopup.onProgressChanged(time))
				.takeUntil(ActivityCallback.onPaused.doOnNext(o -> Logger.d(TAG, "interval onPaused")))
				.doOnNext(time -> startingFromBehaviorSubject.onNext(time + 1))
				.doOnNext(time -> Logger.d(TAG, "launchscreen: " + time));
	}

	/**
	 * Waits for the first options, which showLaunch emits after creating the popup, so
	 * launchScreenPopup is set by then.
	 */
	public static void setCustomFragment(CustomLayout customFragment) {
		optionsMap.take(1)
				.doOnNext(options -> launchScreenPopup.setCustomFragment(customFragment))
				.subscribe();
	}

	@Override
	protected IBaseEntity getEntity(Map<String, Object> entity) {
		return new LaunchScreenEntity(entity);
	}

	@Override
	protected AdOptionsParser getParser() {
		return new LSOptionsParser(activity.getValue());
	}

	@Override
	protected AdOptionsCluster getOptionsCluster() {
		return new LSOptionsCluster();
	}

	@Override
	protected List<String> getResourceNames(Map.Entry<String, Map<String, Object>> entry) {
		// The launch screen names no extra resources per entry.
		return new ArrayList<>();
	}

	@Override
	protected String getEngine() {
		// The same SDK name that is used for loading and for the close filter.
		return SDK;
	}
}
