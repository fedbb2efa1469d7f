/*
 * Plays a driver's shift against the stub server through MainActivity, NewOrderActivity,
 * ServerCooperationService and the push receiver, one sequence per test. The helpers build on each
 * other: profile() signs in and waits for the profile; online() adds a fix, starts the service
 * from the intent MainActivity queued, goes online and advances ten seconds so an offer starts;
 * offerAt() pauses MainActivity and builds that offer; accept() taps accept and brings
 * MainActivity back with the intent the offer started. mMain and mOffer keep the controllers these
 * helpers create so tests can later pause, resume, recreate or destroy the screens. Started
 * activities are read from the application shadow because the service and the offer start them
 * outside MainActivity.
 */
package com.peltario.taxisevendriver;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltario.core.methods.driver.AcceptPotentialOrderMethod;
import com.peltario.core.methods.driver.GetCurrentOrderInfoMethod;
import com.peltario.core.methods.driver.GetNewOrdersMethod;
import com.peltario.core.methods.driver.GetServerTimeMethod;
import com.peltario.taxisevendriver.core.ServerCooperationService;
import com.peltario.taxisevendriver.ui.activities.MainActivity;
import com.peltario.taxisevendriver.ui.activities.NewOrderActivity;
import com.peltario.taxisevendriver.ui.activities.SplashScreenActivity;
import com.peltario.taxisevendriver.ui.fragments.CurrentOrderInfoFragment;
import com.peltario.taxisevendriver.ui.fragments.MessagesFragment;
import com.peltario.taxisevendriver.ui.fragments.NavigationFragment;
import com.peltario.testing.Await;
import com.peltario.testing.StubTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A driver's shift through the app's screens against the stub: online, offers, current order, route, push. */
@RunWith(RobolectricTestRunner.class)
public class ShiftTest extends StubTest {
    /**
     * The current-order screen's error label shows this text without an order, and the route item
     * toasts the same text.
     */
    private static final String NO_ORDER = "Нет текущего заказа";
    /**
     * Set by profile() and, for the offer, by offerAt(); tests use them to drive lifecycle after
     * the helpers return.
     */
    private ActivityController<MainActivity> mMain;
    private ActivityController<NewOrderActivity> mOffer;

    /** The offer's countdown and the order check ring the device's notification sound. */
    @Before
    public void giveNotificationSound() {
        notificationSound();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent started() {
        // Waits because the start may come from a looper or service callback.
        Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so each started activity is returned once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** MainActivity on the Profile section, with the driver's info loaded. */
    private MainActivity profile() {
        signIn("driver1", "secret1");
        // setup() runs create, start and resume, so the profile section begins loading at once.
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mMain.get();
        Await.until(() -> main.findViewById(R.id.fragment_profile_container_balance).isShown());
        return main;
    }

    private static void switchStatus(MainActivity main, boolean online) {
        // The button toggles the status; the wait ends when the app's flag matches the state asked
        // for.
        main.findViewById(R.id.fragment_profile_button_switch_status).performClick();
        Await.until(() -> app().isUserOnline() == online);
    }

    /** ServerCooperationService as Android starts it on MainActivity's request. */
    private static void startService() {
        // MainActivity queues the service start, so the first queued service intent must carry
        // ACTION_START_SERVICE.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ServerCooperationService.ACTION_START_SERVICE, start.getAction());
        // Robolectric does not run services itself, so the service is created and its start
        // command delivered by hand with start id 1.
        Robolectric.buildService(ServerCooperationService.class, start).create().startCommand(0, 1);
    }

    /** The service, started with MainActivity, tracks the fix; online, its next poll opens the offer. */
    private Intent online(double latitude, double longitude) {
        fix(latitude, longitude);
        MainActivity main = profile();
        startService();
        switchStatus(main, true);
        // Ten seconds is enough for the service to start an offer, as profileGoesOnline shows an
        // offer after each such advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return started();
    }

    private NewOrderActivity offerAt(double latitude, double longitude) {
        Intent intent = online(latitude, longitude);
        // Paused as it would be behind the offer screen; accept() later resumes it.
        mMain.pause();
        mOffer = Robolectric.buildActivity(NewOrderActivity.class, intent).setup();
        NewOrderActivity offer = mOffer.get();
        // The content container showing marks the offered order as loaded.
        Await.until(() -> offer.findViewById(R.id.activity_new_order_content_container_view).isShown());
        return offer;
    }

    /** Accepts the offer; MainActivity, brought back by its intent, shows the current order. */
    private MainActivity accept(NewOrderActivity offer) {
        offer.findViewById(R.id.activity_new_order_accept_button).performClick();
        Await.until(offer::isFinishing);
        // newIntent hands the offer's intent to the existing MainActivity before resuming it, so
        // the same instance shows the current order.
        MainActivity main = mMain.newIntent(started()).resume().get();
        // Both the current-order fragment and at least one server-provided status button must be
        // present.
        Await.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CurrentOrderInfoFragment
                && ((LinearLayout) main.findViewById(R.id.fragment_current_order_info_statuses_layout)).getChildCount() > 0);
        return main;
    }

    /** The status button with that label, once the server offers it. */
    private static View statusButton(MainActivity main, String label) {
        LinearLayout buttons = main.findViewById(R.id.fragment_current_order_info_statuses_layout);
        // Only the first child is checked, for its label and enabled state, so a step asked for
        // next waits until the previous status change is answered and its button appears.
        Await.until(() -> buttons.getChildCount() > 0 && ((TextView) buttons.getChildAt(0)).getText().equals(label)
                && buttons.getChildAt(0).isEnabled());
        return buttons.getChildAt(0);
    }

    private static void setStatus(MainActivity main, String label) {
        statusButton(main, label).performClick();
    }

    private static void tripFor(MainActivity main) {
        // Each step waits for its own button, so the two changes run in order.
        setStatus(main, "На месте");
        setStatus(main, "Клиент в машине");
    }

    /** Drives the trip to its end and waits for the payment dialog whose message ends so. */
    private static void endTrip(MainActivity main, String paymentMessageEnd) {
        tripFor(main);
        setStatus(main, "Завершить поездку");
        // Cash and cashless payment share this dialog and differ in how its message ends.
        Await.until(() -> dialog() != null && message(dialog()).endsWith(paymentMessageEnd));
    }

    private static void awaitNoOrder(MainActivity main) {
        Await.until(() -> NO_ORDER.equals(text(main, R.id.fragment_current_order_error_label)));
    }

    /** Once the refusal of 1003 is answered, the order the stub offers driver1: another one. */
    private static int offeredAfterRefusal() {
        // Waits until the tracker no longer holds 1003 as pending, then asks the stub directly
        // which order it now offers driver 101.
        Await.until(() -> !app().getOrderTracker().isOrderPending(1003));
        return Await.perform(new GetNewOrdersMethod(101)).result.getFirstId().getOrderId();
    }

    private static void installGoogleMaps() {
        // Registers an activity for ACTION_VIEW on the google.navigation scheme so route intents
        // to it resolve.
        IntentFilter google = new IntentFilter(Intent.ACTION_VIEW);
        google.addDataScheme("google.navigation");
        install("com.google.android.apps.maps", google);
    }

    private static void install(String pkg, IntentFilter filter) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        // CATEGORY_DEFAULT is added because implicit intents resolved with MATCH_DEFAULT_ONLY, as
        // startActivity does, only match filters that carry it; the caller's filter is changed in
        // place.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Route (drawer item 4): the dialog's button, then the intent it starts. */
    private static Intent route(MainActivity main, int button) {
        // Reset first so dialog() can only return the dialog this call opens, not one left from an
        // earlier call.
        ShadowAlertDialog.reset();
        main.onNavigationDrawerSelected(4);
        Await.until(() -> dialog() != null);
        dialog().getButton(button).performClick();
        return started();
    }

    @Test
    public void profileGoesOnlineWithAFixPollsOffersAndOfflineStopsThem() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = profile();
        assertEquals("Петров Иван Сергеевич", text(main, R.id.fragment_profile_label_name));
        assertEquals("1500р.", text(main, R.id.fragment_profile_label_balance));
        assertEquals("Не на линии", text(main, R.id.fragment_profile_label_status));
        // No fix has been set yet, so the switch leaves the driver offline.
        main.findViewById(R.id.fragment_profile_button_switch_status).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app().isUserOnline());

        fix(55.7887, 49.1221);
        switchStatus(main, true);
        assertEquals("На линии", text(main, R.id.fragment_profile_label_status));
        // The service starts only after going online here; its first command already yields an
        // offer, and another follows ten seconds later.
        startService();
        assertEquals(NewOrderActivity.class.getName(), started().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(NewOrderActivity.class.getName(), started().getComponent().getClassName());

        switchStatus(main, false);
        assertEquals("Не на линии", text(main, R.id.fragment_profile_label_status));
        // Eleven seconds offline with no activity started shows the offers have stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void offerShowsTheOrderAndAcceptMakesItCurrentInMain() {
        NewOrderActivity offer = offerAt(55.7900, 49.1250);
        assertEquals("Новый заказ № 1003", text(offer, R.id.activity_new_order_header_label));
        assertEquals("ул. Пушкина, дом 5", text(offer, R.id.view_order_info_departure_label));
        // The distance and time label reads zero, as the fix is at the offered departure.
        assertEquals("0.00 км / 0 мин", text(offer, R.id.activity_new_order_timer_distance_label));
        assertTrue(offer.findViewById(R.id.activity_new_order_time_label).isShown());
        accept(offer);
        assertEquals(1003, app().getOrderTracker().getCurrentOrder());
    }

    @Test
    public void acceptErrorRefusesTheOffer() {
        NewOrderActivity offer = offerAt(55.7900, 49.1250);
        // Meanwhile driver2 takes order 1003 from the urgent orders list.
        assertTrue(Await.perform(new AcceptPotentialOrderMethod(102, 1003)).result.getValue());
        offer.findViewById(R.id.activity_new_order_accept_button).performClick();
        Await.until(offer::isFinishing);
        assertEquals("Заказ уже недоступен", ShadowToast.getTextOfLatestToast());
        // The failed accept refuses the offer, so the stub moves on to 1001 while neither the app
        // nor the stub keeps a current order.
        assertEquals(1001, offeredAfterRefusal());
        assertEquals(0, app().getOrderTracker().getCurrentOrder());
        assertNull(Await.perform(new GetCurrentOrderInfoMethod(101)).result.getId());
    }

    @Test
    public void offerTimeoutRefusesIt() {
        NewOrderActivity offer = offerAt(55.7900, 49.1250);
        // Twenty-nine seconds on the looper run out the offer's countdown, which must refuse it
        // and finish the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(1001, offeredAfterRefusal());
        assertTrue(offer.isFinishing());
    }

    @Test
    public void offerScreenDestroyedDuringItsCountdownRefusesNothing() {
        offerAt(55.7900, 49.1250);
        // The screen is destroyed before its countdown ends; the countdown must not refuse the
        // order afterwards.
        mOffer.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        // Still offered: the destroyed screen's countdown sent no refusal.
        assertEquals(1003, (int) Await.perform(new GetNewOrdersMethod(101)).result.getFirstId().getOrderId());
    }

    @Test
    public void secondOfferScreenForAPendingOrderClosesWithoutWakingTheDevice() {
        NewOrderActivity offer = offerAt(55.7900, 49.1250);
        // Wake locks are cleared so any lock taken now could only come from the second screen.
        ShadowPowerManager.clearWakeLocks();
        // Android destroys a screen that finishes in onCreate without starting or resuming it.
        NewOrderActivity second = Robolectric.buildActivity(NewOrderActivity.class, offer.getIntent()).create().destroy().get();
        assertTrue(second.isFinishing());
        // The second screen finishes without having taken a wake lock.
        assertNull(ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void statusButtonsMoveTheOrderOnAndTheCashDialogCompletesIt() {
        MainActivity main = accept(offerAt(55.7887, 49.1221));
        // The dial button opens the dialer with the client's number, not a direct call.
        main.findViewById(R.id.fragment_current_order_dial_button).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+79990000011", dial.getDataString());

        endTrip(main, "Получите оплату наличными от клиента.");
        // Confirming the cash dialog completes the order, and the screen falls back to the
        // no-order label.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitNoOrder(main);
    }

    @Test
    public void cashConfirmThatCannotReachTheServerShowsTheCashDialogAgain() throws Exception {
        MainActivity main = accept(offerAt(55.7887, 49.1221));
        endTrip(main, "Получите оплату наличными от клиента.");
        AlertDialog cash = dialog();
        // With the stub stopped, the confirm fails with the no-connection toast.
        stub.stop();
        cash.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> ShadowToast.showedToast(app().getString(R.string.activity_change_order_status_error_noconnect)));
        // Restarted on the same port, so the app's server address still reaches it.
        stub.start(URI.create(stub.url()).getPort());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After ten seconds the app asks again, and a new cash dialog, not the original, must be
        // showing.
        Await.until(() -> dialog() != cash && dialog().isShowing());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitNoOrder(main);
    }

    @Test
    public void awaitingCashlessShowsItsDialogUntilTheStubFallsBackToCash() throws Exception {
        MainActivity main = accept(offerAt(55.7880, 49.0995));
        endTrip(main, "Ожидание безналичной оплаты…");
        // Thread.sleep passes real time, which idleFor does not; the looper advance afterwards
        // lets the app ask again.
        Thread.sleep(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Await.until(() -> message(dialog()).endsWith("Безналичная оплата не прошла. Получите оплату наличными от клиента."));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitNoOrder(main);
    }

    @Test
    public void returnAfterThePenaltyConfirmChargesTheDriver() {
        MainActivity main = accept(offerAt(55.7887, 49.1221));
        main.findViewById(R.id.fragment_current_order_info_refuse_order_button).performClick();
        // The confirm names a penalty of 100.
        assertTrue(message(dialog()).contains("Штраф за отказ: 100 р."));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitNoOrder(main);
        main.onNavigationDrawerSelected(0);
        // The balance drops from the 1500 shown at start to 1400, the 100 penalty charged.
        Await.until(() -> "1400р.".equals(text(main, R.id.fragment_profile_label_balance)));
    }

    @Test
    public void routeWithoutAnOrderOrOfflineShowsTheToast() {
        fix(55.7887, 49.1221);
        MainActivity main = profile();
        // Offline without an order the route item only toasts.
        main.onNavigationDrawerSelected(4);
        assertEquals(NO_ORDER, ShadowToast.getTextOfLatestToast());
        switchStatus(main, true);
        main.onNavigationDrawerSelected(4);
        // The second toast has the same text as the first, so the count reaching 2 is what proves
        // it is new.
        Await.until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(NO_ORDER, ShadowToast.getTextOfLatestToast());
        assertNull(dialog());
    }

    @Test
    public void routeSendsTheCurrentTargetToGoogleOrYandex() {
        MainActivity main = accept(offerAt(55.7900, 49.1250));
        installGoogleMaps();
        // Positive picks the Google navigation scheme with the order's target; with only that
        // installed, the negative button falls back to the store page of the other navigator.
        assertEquals("google.navigation:q=55.79,49.125", route(main, DialogInterface.BUTTON_POSITIVE).getDataString());
        assertEquals("market://details?id=ru.yandex.yandexnavi", route(main, DialogInterface.BUTTON_NEGATIVE).getDataString());

        // Once the other navigator is installed, its intent is addressed to its package with float
        // extras.
        install("ru.yandex.yandexnavi", new IntentFilter("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP"));
        Intent yandex = route(main, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("ru.yandex.yandexnavi", yandex.getPackage());
        // Both read 55.79: the fix and the target are the same point here, since the offer was
        // taken there.
        assertEquals(55.79f, yandex.getFloatExtra("lat_to", 0), 0);
        assertEquals(55.79f, yandex.getFloatExtra("lat_from", 0), 0);
    }

    @Test
    public void fixesEachUnder100mApartMoveTheRouteStartOnceTheyAddUpTo100m() {
        MainActivity main = accept(offerAt(55.7900, 49.1250));
        install("ru.yandex.yandexnavi", new IntentFilter("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP"));
        // Each step moves 0.0007 degrees of latitude, about 78 m, under 100 m; the two together
        // come to about 156 m, so lat_from becomes the second fix.
        fix(55.7907, 49.1250);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        fix(55.7914, 49.1250);
        assertEquals(55.7914f, route(main, DialogInterface.BUTTON_NEGATIVE).getFloatExtra("lat_from", 0), 0);
    }

    @Test
    public void fixDuringTheTripIsSentWithTheOrderAndMovesTheRouteToTheNextPoint() {
        MainActivity main = accept(offerAt(55.7900, 49.1250));
        installGoogleMaps();
        tripFor(main);
        statusButton(main, "Завершить поездку");
        // During the trip the route targets the next point of the order.
        assertEquals("google.navigation:q=55.787,49.116", route(main, DialogInterface.BUTTON_POSITIVE).getDataString());
        fix(55.7870, 49.1160);
        // A fix at that point is sent with the order, and the stub moves the checkpoint index to
        // 1.
        Await.until(() -> Await.perform(new GetCurrentOrderInfoMethod(101)).result.getCurrentCheckpointIndex() == 1);
        // With the index moved, the route targets the following point.
        assertEquals("google.navigation:q=55.805,49.103", route(main, DialogInterface.BUTTON_POSITIVE).getDataString());
    }

    /** The route screen (NavigationFragment) on its own, for driver1 with order 1001 taken. */
    private static ActivityController<FragmentActivity> routeScreen() {
        signIn("driver1", "secret1");
        // The order is taken on the stub directly, so the route screen finds it through its own
        // request.
        Await.perform(new AcceptPotentialOrderMethod(101, 1001));
        return host(new NavigationFragment());
    }

    @Test
    public void routeScreenBeforeAFixOpensGoogleAndWithoutItSaysSo() {
        ActivityController<FragmentActivity> host = routeScreen();
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, which
        // the app turns into the intent-error toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Await.until(() -> dialog() != null);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app().getString(R.string.activity_intent_error), ShadowToast.getTextOfLatestToast());

        installGoogleMaps();
        // After installing, a pause and resume show the route dialog again, and its positive
        // button now starts the navigation intent.
        host.pause().resume();
        Await.until(() -> dialog().isShowing());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("google.navigation:q=55.7887,49.1221", started().getDataString());
    }

    @Test
    public void routeScreenShowsOneDialogAfterAPauseAndNoneNorFixesWhenPausedBeforeTheOrderCame() {
        fix(55.79, 49.12);
        ActivityController<FragmentActivity> host = routeScreen();
        Await.until(() -> dialog() != null);
        AlertDialog first = dialog();
        // A pause and resume replace the dialog rather than stack it: a new one appears and the
        // first is no longer showing.
        host.pause().resume();
        Await.until(() -> dialog() != first);
        assertFalse(first.isShowing());

        host.pause();
        ShadowAlertDialog.reset();
        // Resumed and paused again before the order reply arrives.
        host.resume().pause();
        // Waits for the third order reply, counting the earlier ones; a screen paused before it
        // must show no dialog and register no GPS request.
        Await.replies("driver.getCurrentOrderV3", 3);
        assertNull(dialog());
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void pushNotifiesPollsAtOnceAndItsTapOpensItsSectionAgainAfterRecreation() {
        online(55.7887, 49.1221);
        Context context = RuntimeEnvironment.getApplication();
        // The push arrives as the receive broadcast scoped to this package, with the text in
        // param2.
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(context.getPackageName()).putExtra("param2", "Пройдите техосмотр"));
        // The push makes the service fetch at once, so an offer starts without the clock being
        // advanced.
        assertEquals(NewOrderActivity.class.getName(), started().getComponent().getClassName());
        Notification push = null;
        // The notification is found by its text; the loop keeps the last match.
        for (Notification each : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            push = "Пройдите техосмотр".equals(String.valueOf(each.extras.getCharSequence(Notification.EXTRA_TEXT))) ? each : push;
        // getSavedIntent gives the intent the notification's tap would send.
        Intent tap = shadowOf(push.contentIntent).getSavedIntent();

        // The tap must show MessagesFragment in the running MainActivity, after recreate, and in
        // one built fresh from the same intent.
        mMain.newIntent(tap);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mMain.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof MessagesFragment);
        mMain.recreate();
        assertTrue(mMain.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof MessagesFragment);
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MessagesFragment);
    }

    @Test
    public void pushTextIsRebroadcastToThisAppOnly() {
        signIn("driver1", "secret1");
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(context.getPackageName()).putExtra("param2", "Пройдите техосмотр"));
        shadowOf(Looper.getMainLooper()).idle();
        // Among every broadcast sent, the app's own rebroadcast must be addressed to this package,
        // so only this app receives it.
        Intent rebroadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(each -> "com.peltario.taxisevendriver.PUSH_NOTIFICATION_RECEIVED".equals(each.getAction())).findFirst().get();
        assertEquals(context.getPackageName(), rebroadcast.getPackage());
    }

    @Test
    public void resumeRegistersThePushIdAndShowsThePlayServicesErrorDialog() {
        profile();
        Await.until(() -> settings().isPushIdRegistered());
        assertNotNull(settings().getGCMId());

        // An installed but disabled Play Services package makes the availability check fail on the
        // next registration attempt.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        gms.applicationInfo.enabled = false;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        // As a lost session does: the stored id goes with the flag.
        settings().setGCMId(null);
        settings().setPushIdRegistered(false);
        // The resume tries to register again and shows the services error dialog.
        mMain.pause().resume();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // Cancelling it leads to the app's own alert, checked by its title.
        error.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Уведомления", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void serverClockMoreThanFiveMinutesAwayShowsTheTimeAlert() {
        // 6 * 60 * 1000 ms is six minutes, past the five-minute limit the test is named for.
        stub.setClockOffset(6 * 60 * 1000);
        profile();
        Await.until(() -> dialog() != null);
        assertEquals(app().getString(R.string.activity_main_time_alert_title), shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void lostSessionShowsTheDialogThenSplashWithTheUserClearedAndAgreeingClocksNoAlert() {
        profile();
        // The server time is fetched directly; with no offset set, no alert may appear.
        Await.perform(new GetServerTimeMethod());
        assertNull(dialog());

        // A stale session makes the resume's check fail.
        settings().setUserSession("stale");
        mMain.pause().resume();
        Await.until(() -> dialog() != null);
        assertEquals("Сессия истекла. Войдите заново.", message(dialog()));
        // Confirming opens the splash and leaves no stored user id.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SplashScreenActivity.class.getName(), started().getComponent().getClassName());
        assertNull(settings().getUserId());
    }

    @Test
    public void resumeAfterAConfigurationChangeTheActivityHandlesChecksTheSessionAgain() {
        MainActivity main = profile();
        // Handled in place, as a window resize is: no pause, resume or re-creation.
        mMain.configurationChange(new Configuration(main.getResources().getConfiguration()));
        // The session goes stale only after the configuration change, so the resume that follows
        // must still run the check.
        settings().setUserSession("stale");
        mMain.pause().resume();
        Await.until(() -> dialog() != null);
        assertEquals("Сессия истекла. Войдите заново.", message(dialog()));
    }
}
