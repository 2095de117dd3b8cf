/*
 * Turns analytics events into JSON records, stores them under rotating block ids, and passes
 * stored block ids to a sender once policy is accepted. Events come in from bus topics subscribed
 * in the static initializer or from the logEvent methods, and all of them pass through the shared
 * replay subject logEventBehavior. A one-time zip waits until event parameters, ad status, an
 * event, app JSON and config have each emitted. After that, every buffered and later event is
 * turned into a parameter array, then a full JSON string, and saved under the current block id. A
 * 15-second timer rotates the block id and emits an OldBlocksSender for stored blocks; most state
 * is static and shared by every Session instance.
 */
package com.obrinex.bemetrics;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.obrinex.analytics.AdStatus;
import com.obrinex.rxbase.Rx;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Session {

    static final String TAG = "bemetrics-session";

    static final long DEFAULT_INTERVAL_BETWEEN_REQUSTS = 15000L;

    static final String FIELD_EVENT_NAME = "Event";
    static final String BEMETRICS = "bemetrics";

    /**
     * Causes already printed by getStackTrace. It stops cyclic cause chains, and since it is never
     * cleared it also applies across crash reports logged on the same instance.
     */
    private List<Throwable> causeList = new ArrayList<>();

    /**
     * Set by each constructor call and read by makeEventString, so a Session must be constructed
     * before the first event string is built.
     */
    private static GeneralEventsParameters generalEventsParameters;

    /**
     * Has no initial value, and the subscription in the static block skips its first emission, so
     * the first sender emitted is never used.
     */
    private static BehaviorSubject<OldBlocksSender> oldBlocksSender = BehaviorSubject.create();

    /**
     * Starts with an empty string only so that it holds a value. The writer subscription skips it
     * and saves every later string under the current block id.
     */
    private static BehaviorSubject<String> eventsWriter = BehaviorSubject.createDefault("");

    /**
     * The int given to ReplaySubject.create is a capacity hint, not a limit, so every event pushed
     * so far is replayed to a new subscriber. The switchMap in the static block relies on this to
     * see events that arrived before the zip fired.
     */
    private static ReplaySubject<Pair<String, Map<String, Object>>> logEventBehavior
            = ReplaySubject.create(100);

    private Context context;

    /**
     * Session id as system time in seconds. It is 0 until a constructor or the first zip emission
     * sets it, and it is written into each event's session_id.
     */
    private static BehaviorSubject<Long> sid = BehaviorSubject.createDefault(0L);

    /**
     * True only while the latest ad status is "nothing"; see sendDisableAd.
     */
    private static BehaviorSubject<Boolean> disableAd = BehaviorSubject.createDefault(false);

    /**
     * Only ever moves to true, because the constructor forwards only true values; the old-blocks
     * subscription waits for the first true.
     */
    private static BehaviorSubject<Boolean> policyAccepted = BehaviorSubject.createDefault(false);

    // start new session
    public Session(Context context, BehaviorSubject<Boolean> policyBS) {
        this.context = context;
        generalEventsParameters = GeneralEventsParameters.getInstance(context);
        // The id is the current time in seconds, so two sessions started within the same second
        // share an id, and each new Session replaces the id shared with earlier instances.
        sid.onNext(GeneralEventsParameters.getSystemTimeInSeconds());
        Log.d(TAG, "new session " + String.valueOf(sid.getValue()));

        // False values are dropped, so a later false from policyBS never withdraws acceptance
        // already recorded.
        policyBS
                .filter(aBoolean -> aBoolean)
                .subscribe(policyAccepted::onNext);
    }

    /**
     * Current block id. Static field initializers run in textual order before the static block, so
     * this subject and adStatusValue must stay declared above it or the block would see null.
     */
    private static BehaviorSubject<String> requestId = BehaviorSubject.create();

    /**
     * Latest ad status string. The zip in the static block waits for its first value, so no event
     * is written before setAdStatusBS has produced one.
     */
    private static BehaviorSubject<String> adStatusValue = BehaviorSubject.create();

    /**
     * Each call yields one fresh random UUID string, used as the id of the block that events are
     * saved under until the next tick.
     */
    private static Observable<String> generateBlockId() {
        return Observable.just(UUID.randomUUID())
                .map(UUID::toString);
    }

    static {
        // generating a new block id and sending stored blocks every interval
        Observable.interval(DEFAULT_INTERVAL_BETWEEN_REQUSTS, TimeUnit.MILLISECONDS)
                .startWith(0L)
                .doOnNext(aLong -> Logger.v(TAG, "generateBlockId " + aLong + " " + Thread.currentThread().getName()))
                .flatMap(l -> generateBlockId())
                .doOnNext(blockId -> requestId.onNext(blockId))
                .doOnNext(blockId -> sendEvent())
                .doOnError(throwable -> Logger.e(TAG, throwable.getMessage()))
                .subscribe(
                        blockId -> {
                            // By now each tick has stored a fresh block id in requestId and called
                            // sendEvent. startWith(0L) makes the first tick run at class load
                            // instead of after the 15000 ms interval, so requestId holds a value
                            // from the start.
                            Logger.d(TAG, "start send oldBlock");
                        },
                        Throwable::printStackTrace
                )
        ;

        // collecting events from the bus
        {
            // Merges each event topic with the missed_event items whose id names that topic. App
            // start, install and hide events from these topics are dropped here, while the
            // logApp*Event methods push them straight into logEventBehavior.
            Observable.mergeArray(
                    Rx.subscribe("analytic_system_event"),
                    Rx.subscribe("missed_event").filter(map -> map.get("id").equals("analytic_system_event")),
                    Rx.subscribe("analytic_log_event"),
                    Rx.subscribe("missed_event").filter(map -> map.get("id").equals("analytic_log_event")),
                    Rx.subscribe("analytic_tech_event"),
                    Rx.subscribe("missed_event").filter(map -> map.get("id").equals("analytic_tech_event"))
            )
                    .filter(stringMapMap -> !stringMapMap.get("event_name").equals(Event.APP_START_SYS.getName()))
                    .filter(stringMapMap -> !stringMapMap.get("event_name").equals(Event.APP_INSTALL_SYS.getName()))
                    .filter(stringMapMap -> !stringMapMap.get("event_name").equals(Event.APP_HIDE_SYS.getName()))
                    .map(Session::makeMap)
                    .subscribe(pair -> logEventBehavior.onNext(pair),
                            error -> {
                                throw new OnErrorNotImplementedException(error);
                            })
            ;

            // Timed events take the same path, but without the app start, install and hide
            // filters.
            Observable.merge(
                    Rx.subscribe("analytic_log_timed_event"),
                    Rx.subscribe("missed_event").filter(map -> map.get("id").equals("analytic_log_timed_event"))
            )
                    .map(Session::makeMap)
                    .subscribe(pair -> logEventBehavior.onNext(pair),
                            error -> {
                                throw new OnErrorNotImplementedException(error);
                            });

            // Custom events are kept only when their analytic field equals BEMETRICS; ad events
            // pass as they come.
            Observable.merge(
                    Rx.subscribe("analytic_ad_event"),
                    Rx.subscribe("missed_event").filter(map -> map.get("id").equals("analytic_ad_event")),
                    Rx.subscribe("analytic_custom_event").filter(map -> map.get("analytic").equals(BEMETRICS)),
                    Rx.subscribe("missed_event").filter(map -> map.get("id").equals("analytic_custom_event"))
                            .filter(map -> map.get("analytic").equals(BEMETRICS))
            )
                    .map(Session::makeMap)
                    .subscribe(pair -> logEventBehavior.onNext(pair),
                            error -> {
                                throw new OnErrorNotImplementedException(error);
                            });

            Observable.merge(
                    Rx.subscribe("analytic_error_event"),
                    Rx.subscribe("missed_event").filter(map -> map.get("id").equals("analytic_error_event"))
            )
                    .map(Session::makeMap)
                    .subscribe(pair -> logEventBehavior.onNext(pair),
                            error -> {
                                throw new OnErrorNotImplementedException(error);
                            });

            // zip pairs the first item of each of the five sources and take(1) ends it, so it acts
            // only as a gate that opens once all of them have emitted. When it opens, the session
            // id is reset to the current time. switchMap then resubscribes to logEventBehavior,
            // which replays every event so far, including the one the zip consumed, and then
            // passes on new ones.
            Observable.zip(
                    BeMetrics.eventParamsInit, adStatusValue, logEventBehavior, BeMetrics.appJson, BeMetrics.appConfig,
                    ((eventParams, adStatus, event, appJson, config) -> event))
                    .take(1)
                    .doOnNext(s ->
                            sid.onNext(GeneralEventsParameters.getSystemTimeInSeconds())
                    )
                    .switchMap(stringMapPair -> logEventBehavior)
                    .doOnNext(event -> {
                        Logger.d("logevent", event.first);
                    })
                    .map(Session::makeEventProperties)
                    .map(Session::makeEventString)
                    .subscribe(eventString -> {
                        // Each event is now a full JSON string, and pushing it here triggers the
                        // writer subscription below, which saves it.
                        eventsWriter.onNext(eventString);
                    }, error -> {
                        throw new OnErrorNotImplementedException(error);
                    });


        }


        // Skips the first sender. A later sender passes only once policy has been accepted and
        // storage holds at least one block id; senders arriving before acceptance are dropped, not
        // queued.
        oldBlocksSender.skip(1)
                .withLatestFrom(policyAccepted.filter(a -> a).take(1), (a, p) -> a)
                .filter(sender -> !(BeMetrics.eventsStorage.readBlocksIds().isEmpty()))
                .doOnNext(sender -> {
                    // The id list is read again here, after the filter read it, and passed in full
                    // to the sender.
                    sender.send(BeMetrics.eventsStorage.readBlocksIds());
                })
                .doOnNext(sender -> Logger.d(TAG, "try send old blocks. current: "
                        + (requestId.hasValue() ? requestId.getValue() : null)))
                .subscribe();

        // skip(1) drops the initial empty string. Each event string is saved under whichever block
        // id is current when it arrives, so events within one 15-second window share a block.
        eventsWriter
                .skip(1)
                .flatMap(eventString -> requestId.take(1).doOnNext(blockId -> BeMetrics.eventsStorage
                        .save(blockId, eventString)).map(blockId -> eventString))
                .subscribe(s -> {
                    Logger.d(TAG, s);
                });

    }

    /**
     * Takes the first activity and the current block id and emits an OldBlocksSender built from
     * both. The sending itself happens in the oldBlocksSender subscription in the static block.
     */
    static void sendEvent() {
        BeMetrics.getActivity()
                .take(1)
                .flatMap(activity -> requestId
                        .take(1)
                        .doOnNext(requestId -> oldBlocksSender
                                .onNext(new OldBlocksSender(activity, requestId)))
                )
                .subscribe(blockId -> {
                    Logger.d(TAG, "oldBlocksSender handl");
                }, error -> {
                    Logger.e(TAG, error.getMessage());
                });
    }


    /**
     * Pair<Name, Map<String, Object>>
     */

    private static Pair<String, Map<String, Object>> makeMap(Map<String, Object> map) {
        // Copies the nested "map" entry into a new map, so a bus event without one gets an empty
        // map rather than null; e.g. {event_name: "x", map: {a: 1}} becomes ("x", {a: 1}).
        String name = (String) map.get("event_name");
        HashMap<String, Object> p = (HashMap<String, Object>) map.get("map");
        Map<String, Object> temp = new HashMap<String, Object>();
        if (p != null)
            temp.putAll(p);
        return Pair.create(name, temp);
    }

    //Pair<Name, JSarray>
    private static Pair<String, JSONArray> makeEventProperties(Pair<String, Map<String, Object>> eventStr) {
        // Each map entry becomes {name, type, value}. Booleans are written as "1" or "0" and all
        // other values through string concatenation, so value is always a string, and a null value
        // becomes "null".
        JSONArray parameters = new JSONArray();

        if (eventStr.first.equals("analytic_error_event")) parameters = new JSONArray();

        if (eventStr.second != null)
            for (Map.Entry<String, Object> entry : eventStr.second.entrySet()) {
                JSONObject temp = new JSONObject();
                try {
                    temp.put("name", entry.getKey());
                    String value = "" + ((entry.getValue() instanceof Boolean) ? ((Boolean) entry.getValue() ? 1 : 0) : entry.getValue());
                    String typeString = Type.STRING.type;
                    try {
                        // The type comes from the runtime class's simple name: for an Integer,
                        // "class java.lang.Integer" splits to "Integer", which upper-cases to
                        // INTEGER and gives "int". A class with no matching Type constant, or a
                        // null value, throws and leaves the default "string".
                        String[] array = entry.getValue().getClass().toString().split("\\.");
                        Type type = Type.valueOf(array[array.length - 1].toUpperCase());
                        typeString = type.type;
                    } catch (Exception e) {
                        Logger.d(TAG, e.getMessage());
                    }
                    temp.put("type", typeString);
                    temp.put("value", value);
                    parameters.put(temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.d(Session.TAG, e.getStackTrace().toString());
                }
            }

        // A null map from the logEvent methods yields an empty array.
        return Pair.create(eventStr.first, parameters);
    }

    //String message to send server.
    private static String makeEventString(Pair<String, JSONArray> entity) {
        // Increments the shared counter first, so each event's sequence_number is the counter's
        // previous value plus one.
        BeMetrics.numberEvents.onNext(BeMetrics.numberEvents.getValue() + 1);
        JSONObject objSend = new JSONObject();
        boolean custom = false;
        try {
            // Names are matched to Event constants by upper-casing; e.g. "ads_show_sys" gives
            // ADS_SHOW_SYS with custom false. Any name without a matching constant throws and is
            // marked custom.
            custom = Event.valueOf(entity.first.toUpperCase()).getIsCustom();
        } catch (Exception e) {
            custom = true;
        }
        Logger.d(TAG, "\n MAKE EVENT STRING");

        try {
            // session_id is whatever sid holds when the string is built, not when the event was
            // logged; timestamp is likewise the build time in seconds.
            objSend.put("session_id", sid.getValue());
            objSend.put("event_name", entity.first);
            objSend.put("event_properties", entity.second);
            objSend.put("timestamp", GeneralEventsParameters.getSystemTimeInSeconds());
            objSend.put("sequence_number", BeMetrics.numberEvents.getValue());
            objSend.put("device_manufacturer", generalEventsParameters.getManufacture());
            objSend.put("device_model", generalEventsParameters.getModel());
            objSend.put("os_name", generalEventsParameters.getOS());
            objSend.put("platform", BeMetrics.getPlatform());
            objSend.put("config_group_id", BeMetrics.getConfigGroupId());
            objSend.put("os_version", generalEventsParameters.getOSVersion());
            objSend.put("country", generalEventsParameters.getCountry());
            objSend.put("language", generalEventsParameters.getLocale());
            objSend.put("timezone_offset", generalEventsParameters.getTimezoneOffset());
            objSend.put("connection_type", GeneralEventsParameters.getConnectionType());
            objSend.put("timezone", generalEventsParameters.getTimezoneId());
            objSend.put("carrier_name", generalEventsParameters.getCarrierName());
            objSend.put("device_id", generalEventsParameters.getDeviceId());
            objSend.put("device_name", generalEventsParameters.getDeviceName());
            objSend.put("device_idfv", generalEventsParameters.getAndroidId());
            objSend.put("device_idfa", generalEventsParameters.getGaidId());
            objSend.put("screen_height", generalEventsParameters.getScreenHeight());
            objSend.put("screen_width", generalEventsParameters.getScreenWidth());
            objSend.put("bundle_id", generalEventsParameters.getBundle());
            objSend.put("inner_id", BeMetrics.getInnerId());
            objSend.put("version_name", BeMetrics.getMarketVersion());
            objSend.put("technical_version", BeMetrics.getTechVersion());
            objSend.put("library", BeMetrics.library.getValue().toString());
            objSend.put("disable_ad", disableAd.getValue());
            // adStatusValue always has a value here, because the zip gate waits for it.
            objSend.put("ad_status", adStatusValue.getValue());
            objSend.put("custom", custom);
        } catch (JSONException e) {
            // A failing put keeps the fields added before it, and the partial object is still
            // returned.
            e.printStackTrace();
        }
        return objSend.toString();
    }

    /**
     * Counts the frames shared by the tails of both stacks, walking back from the last frame until
     * a pair differs or either stack runs out. E.g. stack [a, b, c, d] against parent [x, c, d]
     * compares d with d and c with c, then b with x, and returns 2.
     */
    private static int countDuplicates(StackTraceElement[] stack, StackTraceElement[] parentStack) {
        int duplicates = 0;
        int parentIndex = parentStack.length;
        for (int i = stack.length; --i >= 0 && --parentIndex >= 0; ) {
            StackTraceElement parentFrame = parentStack[parentIndex];
            if (parentFrame.equals(stack[i])) {
                duplicates++;
            } else {
                break;
            }
        }
        return duplicates;
    }

    /**
     * Built-in event names, each the lower-case form of its constant so that makeEventString can
     * map a name back with valueOf. Every constant here has isCustom false.
     */
    public enum Event {
        APP_INSTALL_SYS("app_install_sys", false),
        APP_START_SYS("app_start_sys", false),
        APP_HIDE_SYS("app_hide_sys", false),
        ADS_SHOW_SYS("ads_show_sys", false),
        ADS_CLICK_SYS("ads_click_sys", false),
        ADS_CLOSE_SYS("ads_close_sys", false),
        REWARD_SHOW_SYS("reward_show_sys", false),
        REWARD_CLICK_SYS("reward_click_sys", false),
        REWARD_CLOSE_SYS("reward_close_sys", false),
        REWARD_COMPLETE_SYS("reward_complete_sys", false),
        POLICY_ACCEPT_SYS("policy_accept_sys", false),
        POLICY_REVOKE_SYS("policy_revoke_sys", false),
        APP_CRASH_SYS("app_crash_sys", false);

        private String name;
        private boolean isCustom;

        Event(String name, boolean isCustom) {
            this.name = name;
            this.isCustom = isCustom;
        }

        public String getName() {
            return name;
        }

        public boolean getIsCustom() {
            return isCustom;
        }
    }

    /**
     * Each ad status value first updates disableAd and then becomes the latest adStatusValue. The
     * first value also opens the zip gate's ad status input.
     */
    public static void setAdStatusBS(AdStatus adStatus) {
        adStatus.getAdStatus()
                .doOnNext(adStatusVal -> sendDisableAd(adStatusVal))
                .subscribe(adStatusVal -> adStatusValue.onNext(adStatusVal));

    }

    /**
     * Sets disableAd to true when the status is exactly "nothing" and to false for any other
     * string.
     */
    private static void sendDisableAd(String analyticStatus) {

        if (analyticStatus.equals("nothing")) {
            disableAd.onNext(true);
        } else {
            disableAd.onNext(false);
        }
    }

    /**
     * Maps a value's simple class name to the type string sent with each event property: whole
     * numbers and booleans become "int", characters and strings "string", and floating point
     * "float".
     */
    public enum Type {
        BOOLEAN("int"),
        BYTE("int"),
        SHORT("int"),
        INTEGER("int"),
        LONG("int"),
        CHAR("string"),
        STRING("string"),
        FLOAT("float"),
        DOUBLE("float");

        private String type;

        Type(String type) {
            this.type = type;
        }

        /**
         * Converts a value to the form that matches its type string. LONG is clamped to the int
         * range, e.g. 3000000000L becomes 2147483647; SHORT becomes int, DOUBLE becomes float, and
         * CHAR and STRING become strings. BYTE, INTEGER and FLOAT fall through to default
         * unchanged, and every cast assumes obj matches the constant.
         */
        public Object convert(Object obj) {
            switch (this) {
                case BOOLEAN: {
                    return (Boolean) obj ? 1 : 0;
                }
                case SHORT: {
                    return ((Number) obj).intValue();
                }
                case LONG: {
                    if ((Long) obj > Integer.MAX_VALUE) {
                        return Integer.MAX_VALUE;
                    } else if ((Long) obj < Integer.MIN_VALUE) {
                        return Integer.MIN_VALUE;
                    }
                    return (int) (long) (Long) obj;
                }
                case CHAR: {
                    return obj.toString();
                }
                case STRING: {
                    return obj.toString();
                }
                case DOUBLE: {
                    return ((Number) obj).floatValue();
                }
                default: {
                    return obj;
                }
            }
        }
    }


    public Context getContext() {
        return context;
    }

    /**
     * Returns the shared session id, which a later constructor or the zip gate may have replaced.
     */
    public Long getSid() {
        return sid.getValue();
    }

    // Gens Flow
    public void logEvent(String name) {
        // Pushes the event with a null map, which makeEventProperties turns into an empty
        // parameter array.
        this.logEvent(name, null);
    }

    // Map Flow
    public void logEvent(String name, Map<String, Object> eventMap) {
        // Goes straight into logEventBehavior and skips the bus filters and makeMap, so the map is
        // used as given.
        logEventBehavior.onNext(Pair.create(name, eventMap));
    }

    // Timed Flow
    public void logTimedEvent(String name) {
        // Recorded like any named event with no parameters; nothing here marks it as timed.
        this.logEvent(name, null);
    }

    // AppInstall Flow
    public void logAppInstallEvent() {
        // App install, start and hide events logged through these methods reach the writer, even
        // though the bus path filters those names out.
        logEventBehavior.onNext(Pair.create(Session.Event.APP_INSTALL_SYS.getName(), null));
    }

    // AppOpen Flow
    public void logAppOpenEvent() {
        logEventBehavior.onNext(Pair.create(Session.Event.APP_START_SYS.getName(), null));
    }

    // AppHide Flow
    public void logAppHideEvent() {
        logEventBehavior.onNext(Pair.create(Session.Event.APP_HIDE_SYS.getName(), null));
    }

    // AppCrash Flow
    public void logAppCrashEvent(Thread thread, Throwable throwable) {
        // Builds text in the layout of Throwable.printStackTrace, headed by the thread's
        // description, and sends it as the single stacktrace parameter of an app_crash_sys event.
        StringBuilder sb = new StringBuilder();
        sb.append(thread.toString()).append("\n");
        // Null as the enclosing stack makes the top throwable print all its frames.
        getStackTrace(throwable, sb, "", null);
        Map<String, Object> m = new HashMap<>();
        m.put("stacktrace", sb.toString());
        logEventBehavior.onNext(Pair.create(Session.Event.APP_CRASH_SYS.getName(), m));
    }

    /**
     * Appends the throwable's line and frames to sb, then recurses into its cause with this
     * throwable's frames as fillInCallStack. Frames shared with the enclosing trace then collapse
     * to "... N more"; e.g. a cause with 10 frames, 7 of them matching the tail, prints 3 lines
     * plus "... 7 more". logAppCrashEvent reads sb itself.
     */
    private String getStackTrace(Throwable aThrowable, StringBuilder sb, String prefix, StackTraceElement[] fillInCallStack) {
        sb.append(aThrowable.toString());
        sb.append("\n");
        StackTraceElement[] callStack = aThrowable.getStackTrace();
        int duplicates = 0;
        if (null != callStack) {
            if (fillInCallStack != null) {
                duplicates = countDuplicates(callStack, fillInCallStack);
            }
            int calls = callStack.length - duplicates;
            for (int i = 0; i < calls; ++i) {
                sb.append(prefix);
                sb.append("\tat ");
                sb.append(callStack[i].toString());
                sb.append("\n");
            }
            if (duplicates > 0) {
                sb.append(prefix);
                sb.append("\t... ");
                sb.append(duplicates);
                sb.append(" more\n");
            }
        }
        Throwable cause = aThrowable.getCause();

        // A cause is followed only if it is not the throwable itself and not yet in causeList,
        // which keeps a cyclic cause chain from recursing forever.
        if (cause != null && cause != aThrowable && !causeList.contains(cause)) {
            causeList.add(cause);
            sb.append(prefix);
            sb.append("Caused by: ");
            getStackTrace(cause, sb, prefix, callStack);
        }
        return sb.toString();
    }
}
