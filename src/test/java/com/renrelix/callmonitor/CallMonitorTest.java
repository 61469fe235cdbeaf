package com.renrelix.callmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.renrelix.callmonitor.call.CallStateHandler;
import com.renrelix.callmonitor.component.CallCardActivity;
import com.renrelix.callmonitor.component.CallMonitorService;
import com.renrelix.callmonitor.component.FakeSpamDialogActivity;
import com.renrelix.callmonitor.call.fakespam.FakeSpamCardTimerManager;
import com.renrelix.callmonitor.model.CallMessage;
import com.renrelix.callmonitor.util.CallDurationTracker;
import com.renrelix.callmonitor.util.CallStateManager;
import com.renrelix.callmonitor.util.DialogPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallMonitorTest {

    /** The lookup server's numbers: type and title; any other number is unknown to it. */
    private static final Map<String, Object[]> DIRECTORY = new HashMap<>();
    static {
        DIRECTORY.put("5550110", new Object[]{13, "Telemarketer"});
        DIRECTORY.put("5550111", new Object[]{15, "Possible scam"});
        DIRECTORY.put("5550112", new Object[]{0, "Acme Dental"});
    }
    private static final String CONTACT = "5550113";

    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.PhoneLookup._ID});
            if (CONTACT.equals(uri.getLastPathSegment())) c.addRow(new Object[]{1});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    private HttpServer server;
    private final LinkedBlockingQueue<String> feedback = new LinkedBlockingQueue<>();
    private final List<String> events = new ArrayList<>();
    private final List<Integer> asked = new ArrayList<>();
    private boolean allow = true;
    private int buttonVariant = 0;
    private CallMonitorService service;
    private TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/whosthat/searchsdk", ex -> {
            String number = param(ex, "number");
            Object[] entry = DIRECTORY.get(number);
            reply(ex, entry == null ? "{\"status\":{\"code\":1}}"
                    : "{\"status\":{\"code\":0},\"data\":{\"title\":\"" + entry[1] + "\",\"tag\":\"\",\"loc\":\"Springfield\","
                    + "\"carrier\":\"\",\"type\":" + entry[0] + ",\"e164\":\"+1" + number + "\"}}");
        });
        server.createContext("/whosthat/log", ex -> {
            feedback.add(ex.getRequestURI().getRawQuery());
            reply(ex, "{}");
        });
        server.start();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(telephony()).setSimCountryIso("us");

        CallStateManager.instance.requestState(1, null);
        CallMessage.clearState();
        CallDurationTracker.getInstance().reset();
        RenreLixSdk.init(app);
        // CallerConfig builds its device info on first use, from the context init set.
        CallerConfig.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        // The host's components, as the scene dispatcher hands them over.
        RenreLixSdk.reportEvent(Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CallEventListener.class, CallScoreProvider.class, DialogPolicy.Gate.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "canPopDialog": asked.add((Integer) args[0]); return allow;
                        case "computeScore": return buttonVariant;
                        case "getLevel": case "getTotalCount": return 0;
                        case "isBlocked": return false;
                        default: events.add(method.getName()); return null;
                    }
                }));
        service = Robolectric.buildService(CallMonitorService.class).create().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
        TimeZone.setDefault(zone);
    }

    private static String param(HttpExchange ex, String name) throws IOException {
        for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
            if (kv.startsWith(name + "=")) return URLDecoder.decode(kv.substring(name.length() + 1), "utf-8");
        }
        return null;
    }

    private static void reply(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes("utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Runs the service on what was sent to it, then lets the dispatcher's thread finish. */
    private void deliver() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            service.onStartCommand(started, 0, 0);
        }
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("CallDispatcher".equals(looper.getThread().getName())) shadowOf(looper).idle();
        }
    }

    private void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        deliver();
    }

    private void dial(String number) {
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        deliver();
    }

    /** An incoming call, answered for the given seconds or (seconds < 0) missed; returns the card. */
    private Intent incoming(String number, int seconds) {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        if (seconds >= 0) {
            phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, number);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        }
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        return nextCard();
    }

    private Intent nextCard() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next == null || CallCardActivity.class.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    private static int state() {
        return CallStateManager.instance.getCallState();
    }

    // ---- jobs ----

    @Test
    public void receiverAndServiceListenerFeedTheCallStateMachine() {
        dial("5550100");
        assertEquals(4, state());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(1, state());

        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550101");
        deliver();
        assertEquals(3, state());
        assertEquals("5550101", CallStateManager.instance.getCurrentNumber());
    }

    @Test
    public void suspectCardReportsToHostAndSendsFeedback() throws Exception {
        Intent card = incoming("5550111", 10);
        assertEquals(9, card.getIntExtra("type", 0));
        ActivityController<CallCardActivity> controller = Robolectric.buildActivity(CallCardActivity.class, card).setup();
        CallCardActivity activity = controller.get();
        assertEquals("+15550111", ((TextView) activity.findViewById(R.id.formatNumber_tv)).getText().toString());
        String shown = feedback.poll(10, TimeUnit.SECONDS);
        assertTrue(shown, shown.contains("action=feedbackcard") && shown.contains("e164=%2B15550111") && !shown.contains("value="));
        assertTrue(events.contains("onCallStart"));

        activity.findViewById(R.id.spam_yes).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(events.contains("onFakeCardShow"));
        String yes = feedback.poll(10, TimeUnit.SECONDS);
        assertTrue(yes, yes.contains("e164=%2B15550111") && yes.contains("&value=1"));
        controller.destroy();
    }

    @Test
    public void fakeCardTimerOpensTheDialogThroughItsReceiver() {
        atHour(10);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CallMonitorSettings.enableFakeCard();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertInHours(2, alarm);
        assertEquals(app.getPackageName(), shadowOf(alarm.operation).getSavedIntent().getPackage());

        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FakeSpamDialogActivity.class.getName(), opened.getComponent().getClassName());
        assertInHours(24 - 10 + 12, alarms.peekNextScheduledAlarm());

        Robolectric.buildActivity(FakeSpamDialogActivity.class, opened).setup();
        assertEquals(app.getString(R.string.du_caller_fake_card_title_d),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(events.contains("onSpamCardOk"));
    }

    @Test
    public void aServiceCreatedAgainListensToThePhoneOnce() {
        int listening = callStateListeners();
        Robolectric.buildService(CallMonitorService.class).create().destroy();
        assertEquals(listening, callStateListeners());
    }

    private int callStateListeners() {
        int count = 0;
        for (Object listener : (Iterable<?>) ReflectionHelpers.callInstanceMethod(shadowOf(telephony()),
                "getListenersForFlags", ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE))) {
            count++;
        }
        return count;
    }

    // ---- rules ----

    private void handle(CallStateHandler handler, int state, String number) {
        handler.handleMessage(Message.obtain(null, state, new CallMessage(state, number, true)));
    }

    @Test
    public void stateMachineTransitions() {
        // the service's listener has reported the idle phone on its own thread
        deliver();
        CallStateHandler handler = new CallStateHandler(service);
        handle(handler, TelephonyManager.CALL_STATE_RINGING, "");
        assertEquals("ring without a number", 1, state());
        handle(handler, TelephonyManager.CALL_STATE_OFFHOOK, "5550101");
        assertEquals("off hook while idle", 1, state());

        handle(handler, 3, "5550101");
        handle(handler, TelephonyManager.CALL_STATE_RINGING, "5550102");
        assertEquals("ring during a dial", 4, state());
        handle(handler, TelephonyManager.CALL_STATE_IDLE, "");
        assertEquals(1, state());
        assertNull("a dial that never connected", nextCard());

        handle(handler, TelephonyManager.CALL_STATE_RINGING, "5550103");
        handle(handler, TelephonyManager.CALL_STATE_OFFHOOK, "5550103");
        handle(handler, TelephonyManager.CALL_STATE_RINGING, "5550104");
        assertEquals("ring during an answered call", TelephonyManager.CALL_STATE_OFFHOOK, state());
        assertEquals("5550103", CallStateManager.instance.getCurrentNumber());
    }

    private void expectCard(Intent card, int policy, Integer type) {
        assertEquals(Integer.valueOf(policy), asked.get(asked.size() - 1));
        if (type == null) {
            assertNull(card);
            return;
        }
        assertNotNull("card " + type, card);
        assertEquals(type.intValue(), card.getIntExtra("type", 0));
        // every card's layout binds
        Robolectric.buildActivity(CallCardActivity.class, card).setup().destroy();
    }

    private Intent outgoing(int seconds) {
        dial("5550120");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        return nextCard();
    }

    @Test
    public void cardTypeForEachCallOutcome() {
        expectCard(incoming(CONTACT, 5), 6, 1);
        expectCard(outgoing(61), 7, 4);
        asked.clear();
        assertNull(outgoing(30));
        assertTrue(asked.isEmpty());
        expectCard(incoming("5550110", 10), 1, 2);
        expectCard(incoming("5550110", 61), 1, null);
        expectCard(incoming("5550110", -1), 2, 7);
        expectCard(incoming("5550111", 10), 10, 9);
        expectCard(incoming("5550111", -1), 9, 8);
        expectCard(incoming("5550112", 10), 3, 3);
        expectCard(incoming("5550112", 31), 4, 5);
        expectCard(incoming("5550112", -1), 5, 3);
        asked.clear();
        assertNull("failed lookup", incoming("5550199", 10));
        assertTrue(asked.isEmpty());
        allow = false;
        expectCard(incoming("5550110", 10), 1, null);
    }

    private void atHour(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = ((hour - utc) % 24 + 24) % 24;
        if (offset > 12) offset -= 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        assertEquals(hour, FakeSpamCardTimerManager.getCurrentHour());
    }

    private static void assertInHours(long hours, ShadowAlarmManager.ScheduledAlarm alarm) {
        long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(delay + " ms", Math.abs(delay - hours * 3600_000L) < 60_000L);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private boolean dialogOpened() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next != null && FakeSpamDialogActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void fakeCardWaitsForDaytimeHours() {
        atHour(20);
        FakeSpamCardTimerManager.init();
        assertInHours(24 - 20 + 9, alarms().peekNextScheduledAlarm());
        FakeSpamCardTimerManager.handleFakeSpamCard();
        assertTrue(!dialogOpened());
        assertInHours(2, alarms().peekNextScheduledAlarm());
        FakeSpamCardTimerManager.handleFakeSpamCard();
        assertTrue(dialogOpened());
    }

    @Test
    public void fakeCardRetriesWhenNotAllowedAndStopsAtItsLimit() {
        atHour(10);
        shadowOf(telephony()).setSimCountryIso("");
        FakeSpamCardTimerManager.init();
        for (int i = 0; i < 3; i++) {
            FakeSpamCardTimerManager.handleFakeSpamCard();
            assertInHours(1, alarms().peekNextScheduledAlarm());
        }
        FakeSpamCardTimerManager.handleFakeSpamCard();
        assertTrue(!dialogOpened());
        assertInHours(24 - 10 + 12, alarms().peekNextScheduledAlarm());

        // each next-day timer counts toward the limit of two
        shadowOf(telephony()).setSimCountryIso("us");
        FakeSpamCardTimerManager.handleFakeSpamCard();
        assertTrue(dialogOpened());
        assertInHours(24 - 10 + 12, alarms().peekNextScheduledAlarm());
        FakeSpamCardTimerManager.handleFakeSpamCard();
        assertTrue("over the limit", !dialogOpened());
        FakeSpamCardTimerManager.cancelTimer();
        FakeSpamCardTimerManager.init();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
