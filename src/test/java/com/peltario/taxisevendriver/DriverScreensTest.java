/*
 * Exercises MainActivity's sections and the screens they open against the stub server, one
 * scenario per test, through real clicks and the main looper. start() signs driver1 in, sets a
 * location fix and builds MainActivity, switching online when asked; show() selects a drawer
 * position and returns the fragment left in the container once the looper has drained. rows() and
 * departures() wait until a RecyclerView both reports and lays out an exact number of rows, so
 * ordering assertions read settled text. Requests are checked through the ApiCallPerformer log
 * lines, and the tall h2000dp screen lets rows() expect a laid-out child for every adapter item.
 */
package com.peltario.taxisevendriver;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltario.core.containers.driver.OrderInfoContainer;
import com.peltario.core.methods.driver.AcceptPotentialOrderMethod;
import com.peltario.core.methods.driver.GetUserInfoMethod;
import com.peltario.core.schemas.driver.response.OrderInfoResponseSchema;
import com.peltario.taxisevendriver.ui.activities.MainActivity;
import com.peltario.taxisevendriver.ui.activities.ReplenishBalanceActivity;
import com.peltario.taxisevendriver.ui.activities.SplashScreenActivity;
import com.peltario.taxisevendriver.ui.fragments.CompletedOrderInfo;
import com.peltario.taxisevendriver.ui.fragments.CurrentOrderInfoFragment;
import com.peltario.taxisevendriver.ui.fragments.OrderDetailsFragment;
import com.peltario.taxisevendriver.ui.views.OrderInfoView;
import com.peltario.testing.Await;
import com.peltario.testing.StubTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver's screens in MainActivity against the stub, each as the driver reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DriverScreensTest extends StubTest {

    /**
     * Set by start(); every helper below that reads mMain needs start() to have run first.
     */
    private MainActivity mMain;

    /** driver1 signed in with a fix in central Kazan, MainActivity started; online if asked. */
    private void start(boolean online) {
        // Provided before anything starts, since screens reached from MainActivity may ring the
        // notification sound.
        notificationSound();
        signIn("driver1", "secret1");
        fix(55.79, 49.12);
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The switch button is clicked only after the profile has loaded, and the online flag is
        // awaited because the server answers asynchronously.
        if (online) {
            Await.until(() -> mMain.findViewById(R.id.fragment_profile_container_balance).isShown());
            mMain.findViewById(R.id.fragment_profile_button_switch_status).performClick();
            Await.until(() -> app().isUserOnline());
        }
    }

    private Fragment show(int position) {
        // Selecting a position commits a fragment transaction; idle() lets it run, so shown()
        // returns the new fragment rather than the previous one.
        mMain.onNavigationDrawerSelected(position);
        idle();
        return shown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        // Returns null when no fragment is in the container yet.
        return mMain.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The list once it holds that many laid-out rows. */
    private RecyclerView rows(int listId, int count) {
        RecyclerView list = mMain.findViewById(listId);
        Await.until(() -> {
            // Each poll first advances the main looper 20 ms so posted adapter updates and layout
            // passes run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Both counts must equal count: an adapter still empty, holding a different number of
            // items, or not yet laid out keeps the wait going.
            return list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count;
        });
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position without a laid-out holder,
        // so pass a list obtained from rows().
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The departure text of each order row, in list order. */
    private String departures(int count) {
        RecyclerView list = rows(R.id.fragment_orders_recycler_view, count);
        // Appends '|' after every row, so three rows give "A|B|C|", letting the regexes anchor on
        // row boundaries with [^|]*.
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < count; i++)
            all.append(text(row(list, i), R.id.view_order_item_departure_address)).append('|');
        return all.toString();
    }

    /** The body of the last request sent for that method. */
    private static String sent(String method) {
        String body = null;
        // Keeps the last matching line, so later calls of the same method win; stays null when
        // none was logged. The text is the whole log line with its REQUEST prefix, which is why
        // callers use endsWith or contains.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ApiCallPerformer"))
            if (item.msg.startsWith("REQUEST[taxi7bussines.driver." + method + "]"))
                body = item.msg;
        return body;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The list pulled down as a finger does: the spinner shows and the refresh runs. */
    private SwipeRefreshLayout pullToRefresh() throws Exception {
        SwipeRefreshLayout layout = mMain.findViewById(R.id.fragment_orders_refresh_layout);
        // The refresh listener is a private field of SwipeRefreshLayout, so it is reached by
        // reflection; the field name must match the support library's.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting the spinner before calling the listener mirrors a drag, so a test can check that
        // the app clears it when the refresh ends.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        return layout;
    }

    @Test
    public void urgentOrdersByDistanceRefreshOpenDetailsAndAcceptBecomesCurrent() throws Exception {
        start(true);
        show(2);
        // Pins the first row's departure to one street and the second's to another, with a third
        // street in a later row.
        assertTrue(departures(3).matches("[^|]*Баумана[^|]*\\|[^|]*Пушкина.*Привокзальная.*"));

        // Moving the fix before the refresh changes the order, so the row that was last must now
        // come first.
        fix(55.788, 49.0995);
        SwipeRefreshLayout layout = pullToRefresh();
        Await.until(() -> departures(3).matches("[^|]*Привокзальная.*"));
        // The refresh finishing must clear the spinner pullToRefresh turned on.
        assertFalse(layout.isRefreshing());

        // The list is awaited again so row 0 has a laid-out holder after the refresh replaced the
        // rows.
        row(rows(R.id.fragment_orders_recycler_view, 3), 0).performClick();
        idle();
        assertEquals(OrderDetailsFragment.class, shown().getClass());
        mMain.findViewById(R.id.fragment_order_details_accept_button).performClick();
        Await.until(() -> shown() instanceof CurrentOrderInfoFragment);
        // Row 0 after the refresh is the order with id 1002, which accepting makes the tracker's
        // current order.
        assertEquals(1002, app().getOrderTracker().getCurrentOrder());
    }

    @Test
    public void sortChoiceIsKeptInTheSettingsAndReordersPotentialOrders() {
        start(false);
        show(3);
        assertTrue(departures(3).matches(".*Хади Такташа.*Кремль.*Карла Маркса.*"));

        // clickMenuItem dispatches the options-menu item to the activity, which opens the sort
        // choice dialog.
        shadowOf(mMain).clickMenuItem(R.id.fragment_preliminary_orders_sort);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item position 1 is chosen, and the stored sort is asserted only after the positive
        // button is pressed.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // getSort holds the chosen index, so the second item reads back as 1.
        assertEquals(1, (int) settings().getSort());
        // The first row stays and the last two swap under the new sort.
        Await.until(() -> departures(3).matches(".*Хади Такташа.*Карла Маркса.*Кремль.*"));
    }

    @Test
    public void returnGivesABookedOrderBackAfterThePenaltyConfirmAndAcceptBooksOne() {
        start(true);
        show(3);
        // Row 0 is the order with a refuse button, the one that is given back.
        View booked = row(rows(R.id.fragment_orders_recycler_view, 3), 0);
        assertTrue(text(booked, R.id.view_order_item_departure_address).contains("Хади Такташа"));
        booked.findViewById(R.id.view_order_item_refuse_order_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm message is the refuse resource formatted with 0, the penalty shown for this
        // order.
        assertEquals(mMain.getString(R.string.fragment_current_order_info_refuse_price_less_3_minutes, 0),
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> mMain.getString(R.string.fragment_order_details_return).equals(toast()));
        // After the return the given-back order moves from first row to last.
        Await.until(() -> departures(3).matches(".*Кремль.*Карла Маркса.*Хади Такташа.*"));

        row(rows(R.id.fragment_orders_recycler_view, 3), 0).performClick();
        idle();
        mMain.findViewById(R.id.fragment_order_details_accept_button).performClick();
        // Accepting from the details screen keeps it open, and its refuse button appearing marks
        // the order as booked.
        Await.until(() -> mMain.findViewById(R.id.fragment_order_details_refuse_order_button).isShown());
        assertEquals(mMain.getString(R.string.fragment_order_details_accept_order), toast());
    }

    @Test
    public void bookedOrdersOfOverlappingLoadsShowOnceAndLeavingDuringAReturnKeepsTouches() throws Exception {
        start(false);
        // executePendingTransactions commits the fragment without draining the looper, so the
        // section's own first load is still pending when pullToRefresh starts a second one.
        mMain.onNavigationDrawerSelected(3);
        mMain.getSupportFragmentManager().executePendingTransactions();
        pullToRefresh();
        // Both loads must answer; their rows must not repeat, so exactly three rows remain.
        Await.replies("driver.getPreliminaryOrders", 2);
        assertTrue(departures(3).matches(".*Хади Такташа.*Кремль.*Карла Маркса.*"));

        row(rows(R.id.fragment_orders_recycler_view, 3), 0).findViewById(R.id.view_order_item_refuse_order_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click runs first, then leaving the screen, then the reply.
        mMain.onNavigationDrawerSelected(0);
        // The return's reply arrives after the section was left.
        Await.replies("driver.returnOrder", 1);
        // A zero mask means FLAG_NOT_TOUCHABLE was cleared, so touches still reach the activity
        // after the return finished off-screen.
        assertEquals(0, mMain.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void historyRowsAreFilledByOrderInfoAndOpenTheCompletedOrder() {
        start(false);
        show(5);
        RecyclerView list = rows(R.id.fragment_orders_history_main_recycler_view, 2);
        // Row 1's text is awaited because history rows are filled by a later order-info reply; by
        // then row 0 can be read directly.
        Await.until(() -> text(row(list, 1), R.id.view_orders_history_item_departure_label).contains("Кремль"));
        assertTrue(text(row(list, 0), R.id.view_orders_history_item_departure_label).contains("Баумана"));

        row(list, 0).findViewById(R.id.view_orders_history_item_button).performClick();
        idle();
        assertEquals(CompletedOrderInfo.class, shown().getClass());
        // The header ends with the order id, so 1007 shows the completed order that row 0 opened
        // was loaded.
        Await.until(() -> text(mMain.findViewById(R.id.fragment_completed_order_info_info_view),
                R.id.view_order_info_header_label).endsWith("1007"));
    }

    @Test
    public void completedOrderLoadsAgainWhenItsScreenIsRecreated() {
        signIn("driver1", "secret1");
        // Ids are given through setters, so the header can show 1007 after recreate() only if they
        // survive into the rebuilt fragment and the load runs again.
        CompletedOrderInfo completed = new CompletedOrderInfo();
        completed.setOrderId(1007);
        completed.setDriverId(101);
        ActivityController<FragmentActivity> host = host(completed);
        // recreate() destroys and rebuilds the host activity with its fragment.
        host.recreate();
        Await.until(() -> text(host.get().findViewById(R.id.fragment_completed_order_info_info_view),
                R.id.view_order_info_header_label).endsWith("1007"));
    }

    /** A taximeter order as the server sends it, in that state (id_state). */
    private static OrderInfoContainer taximeterOrder(int state) {
        // Start and end use the same point; single quotes keep the JSON readable inside Java.
        String point = "{'Point':{'Lat':55.79,'Lon':49.12},'Address':{'Street':'ул. Баумана','House':'44'}}";
        OrderInfoContainer order = new OrderInfoContainer();
        // replace turns every single quote into a double quote before Gson parses the schema, and
        // fillFromSchema fills the container the view reads.
        order.fillFromSchema(new Gson().fromJson(("{'id_order':1001,'id_state':" + state + ",'isAccept':true,"
                + "'pricing_type':'taximeter','payment_type':'cash','finish_price':300,'taximeter_info':{},'Address_start':"
                + point + ",'Address_end':" + point + ",'extra_routes':[],'current_extra_route':0,'options':[]}")
                .replace('\'', '"'), OrderInfoResponseSchema.OrderInfo.class));
        return order;
    }

    @Test
    public void taximeterOrderLeavingTheQueueShowsItsPaymentDistanceAndPrices() {
        OrderInfoView view = new OrderInfoView(RuntimeEnvironment.getApplication());
        // With state 8 the payment block is hidden.
        view.updateForOrderInfo(taximeterOrder(8));
        assertEquals(View.GONE, view.findViewById(R.id.view_order_info_payment_info).getVisibility());
        // Updating the same view with state 2 must show the payment block and all five taximeter
        // containers, so updateForOrderInfo has to make them visible again, not only hide them.
        view.updateForOrderInfo(taximeterOrder(2));
        for (int id : new int[]{R.id.view_order_info_payment_info, R.id.view_order_info_taximeter_distance_time_container,
                R.id.view_order_info_taximeter_distance_container, R.id.view_order_info_taximeter_price_container,
                R.id.view_order_info_taximeter_time_price_container, R.id.view_order_info_taximeter_distance_price_container})
            assertEquals(View.VISIBLE, view.findViewById(id).getVisibility());
    }

    @Test
    public void messagesShowTheDispatchersMessagesToThisDriver() {
        start(false);
        show(6);
        // Two messages in a fixed order from the stub's data for this driver: a greeting first,
        // then one naming a street.
        RecyclerView list = rows(R.id.fragment_messages_main_recycler_view, 2);
        assertTrue(text(row(list, 0), R.id.view_messages_item_text_label).startsWith("Добро пожаловать"));
        assertTrue(text(row(list, 1), R.id.view_messages_item_text_label).contains("Баумана"));
    }

    @Test
    public void topUpSendsTheChosenAmountOpensThePayPageAndItsUnpaidReturnShowsTheFailure() throws Exception {
        start(false);
        mMain.findViewById(R.id.fragment_profile_container_replenish_button).performClick();
        ReplenishBalanceActivity replenish = Robolectric.buildActivity(ReplenishBalanceActivity.class,
                shadowOf(mMain).getNextStartedActivity()).setup().get();
        SeekBar slider = replenish.findViewById(R.id.activity_replenish_balance_seek_bar);
        EditText amount = replenish.findViewById(R.id.activity_replenish_balance_amount_edit_text);
        // The listener is called directly with fromUser true, as a drag reports it; progress 20
        // gives 50 in the field and 137 gives 100.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 20, true);
        assertEquals("50", amount.getText().toString());
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 137, true);
        assertEquals("100", amount.getText().toString());
        // Typing works the other way: 250 in the field sets the slider's progress to 250.
        amount.setText("250");
        assertEquals(250, slider.getProgress());

        replenish.findViewById(R.id.activity_replenish_balance_submit_button).performClick();
        Await.until(() -> shadowOf(replenish).peekNextStartedActivity() != null);
        // The request body ends with its arguments: user id 101, amount 250 and false.
        assertTrue(sent("getPayURL").endsWith("[101,250,false]}"));
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(replenish).getNextStartedActivity().getDataString())
                .openConnection();
        // Redirects are turned off so the pay page's Location header can be read instead of
        // followed.
        page.setInstanceFollowRedirects(false);
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")));
        // The return URI is resolved through the package manager to the activity whose intent
        // filter matches it, then targeted explicitly so Robolectric can build it.
        ResolveInfo target = app().getPackageManager().resolveActivity(back, PackageManager.MATCH_DEFAULT_ONLY);
        back.setClassName(app(), target.activityInfo.name);
        Robolectric.buildActivity(ReplenishBalanceActivity.class, back).setup();
        // The stub's unpaid return must show the failure message in the replenish screen's dialog.
        assertEquals(app().getString(R.string.activity_replenish_balance_finish_dialog_message_failure),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void logoutAfterTheConfirmGoesOfflineUnsetsThePushIdClearsTheUserAndOpensSplash() {
        start(true);
        // The push id is stored asynchronously, so it is awaited before being captured for the
        // later check.
        Await.until(() -> settings().getGCMId() != null);
        String pushId = settings().getGCMId();
        // Position 7 opens the logout confirm.
        show(7);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stored user id is cleared and the splash started; the unset request may come later,
        // so it is awaited separately.
        Await.until(() -> settings().getUserId() == null);
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
        Await.until(() -> sent("unsetPushID") != null);
        // The unset body must carry user 101 and the captured push id.
        assertTrue(sent("unsetPushID").contains("[101,\"" + pushId + "\""));
        // Asked of the stub directly, so going offline is checked on the server rather than in the
        // app.
        assertFalse(Await.perform(new GetUserInfoMethod(101)).result.isOnline());
    }

    @Test
    public void dispatcherRowAsksForThePhonePermissionThenCallsOrShowsTheAlert() {
        signIn("driver1", "secret1");
        // Order 1001 is taken for driver 101 on the stub before MainActivity starts, after which
        // the drawer's dialer row is awaited visible.
        Await.perform(new AcceptPotentialOrderMethod(101, 1001));
        start(false);
        View dial = mMain.findViewById(R.id.fragment_navigation_drawer_dialer_layout);
        Await.until(() -> dial.getVisibility() == View.VISIBLE);

        dial.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(mMain).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // The permission result is delivered by hand; denied, it must show the alert titled with
        // the attention string.
        mMain.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(mMain.getString(R.string.attention),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Granting on the same request code afterwards must place a direct call to the
        // dispatcher's number.
        mMain.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+78432000001", call.getDataString());
    }
}
