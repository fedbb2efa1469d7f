/*
 * Checks the stub server's driver calls through the app's own Method classes, with `StubTest`
 * supplying the stub, settings and `signIn`. Each test signs a seeded driver in, then follows how
 * the stub's state changes: presence and push ids, offers picked from the last track point,
 * refusals, urgent and potential acceptance, the status flow of the current order, returns with
 * penalties, history, messages and the pay page. Private helpers wrap the repeated reads, and
 * `walk` drives the status buttons until none remain.
 */
package com.peltario.stubserver;

import com.peltario.core.Core;
import com.peltario.core.containers.driver.LoginDataContainer;
import com.peltario.core.containers.driver.MessagesContainer;
import com.peltario.core.containers.driver.NewOrdersContainer;
import com.peltario.core.containers.driver.OrderContainer;
import com.peltario.core.containers.driver.OrderInfoContainer;
import com.peltario.core.containers.driver.UserInfoConainer;
import com.peltario.core.methods.driver.AcceptOrderMethod;
import com.peltario.core.methods.driver.AcceptPotentialOrderMethod;
import com.peltario.core.methods.driver.GetCurrentOrderInfoMethod;
import com.peltario.core.methods.driver.GetMessagesMethod;
import com.peltario.core.methods.driver.GetNewOrdersMethod;
import com.peltario.core.methods.driver.GetOrderInfoMethod;
import com.peltario.core.methods.driver.GetOrdersHistoryMethod;
import com.peltario.core.methods.driver.GetPaymentURLMethod;
import com.peltario.core.methods.driver.GetPossibleTransitionStatusesMethod;
import com.peltario.core.methods.driver.GetPotentialOrdersMethod;
import com.peltario.core.methods.driver.GetPreliminaryOrdersMethod;
import com.peltario.core.methods.driver.GetServerTimeMethod;
import com.peltario.core.methods.driver.GetUserInfoMethod;
import com.peltario.core.methods.driver.LoginMethod;
import com.peltario.core.methods.driver.RefuseOrderMethod;
import com.peltario.core.methods.driver.ReturnOrderMethod;
import com.peltario.core.methods.driver.SetOnlineMethod;
import com.peltario.core.methods.driver.SetPushIdMethod;
import com.peltario.core.methods.driver.SetStatusMethod;
import com.peltario.core.methods.driver.SetTrackMethod;
import com.peltario.core.methods.driver.UnsetPushIdMethod;
import com.peltario.core.models.Status;
import com.peltario.core.schemas.ResponseSchema;
import com.peltario.taxisevendriver.R;
import com.peltario.testing.Await;
import com.peltario.testing.StubTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The stub server's driver calls, made through the app's own Method classes. */
@RunWith(RobolectricTestRunner.class)
public class DriverApiTest extends StubTest {
    /**
     * The id that "driver1" is expected to sign in as.
     */
    private static final int DRIVER = 101;

    @Test
    public void loginOpensSessionAndRefusalsCarryTheAppsTexts() {
        LoginDataContainer login = signIn("driver1", "secret1");
        assertEquals(Integer.valueOf(DRIVER), login.getUserId());
        assertTrue(login.isDriver());
        // Proves the stored session is accepted by a call that needs one.
        assertNull(Await.perform(new GetServerTimeMethod()).error);

        // Refusal texts are expected to equal the app's own string resources, one for a wrong
        // password and another for an unknown login.
        assertEquals(app().getString(R.string.error_password),
                Await.perform(new LoginMethod("driver1", "wrong")).error.getMessage());
        assertEquals(app().getString(R.string.error_login),
                Await.perform(new LoginMethod("nobody", "secret1")).error.getMessage());
        // The dispatcher account signs in but is not flagged as a driver.
        assertFalse(Await.perform(new LoginMethod("dispatcher", "dispatch1")).result.isDriver());

        // A stale authenticator is the lost session the app watches for (MainActivity.onResponse).
        settings().setUserSession("stale");
        // A one-element array lets the lambda pass the seen error out.
        final ResponseSchema.Error[] seen = new ResponseSchema.Error[1];
        // Records the response's error, or null when there was no response at all.
        Core.GenericResponseListener listener = (response, ex) -> {
            seen[0] = response == null ? null : response.getError();
            return false;
        };
        // Registered around this single call only, so what it records comes from that call.
        app().getCore().registerGenericListener(listener);
        Await.perform(new GetUserInfoMethod(DRIVER));
        app().getCore().unregisterGenericListener();
        // The error code arrives as the string "-32000", not as a number.
        assertEquals("-32000", seen[0].getCode());
        assertTrue(seen[0].getMessage().contains("Authorization failed"));
    }

    @Test
    public void profilePresenceServerTimeAndPushIds() {
        signIn("driver1", "secret1");
        Date time = Await.perform(new GetServerTimeMethod()).result.getTime();
        // Server time must lie within 5000 ms of the local clock.
        assertTrue(Math.abs(time.getTime() - System.currentTimeMillis()) < 5000);

        UserInfoConainer profile = Await.perform(new GetUserInfoMethod(DRIVER)).result;
        // A freshly signed-in driver is expected offline, with the seeded balance of 1500.
        assertFalse(profile.isOnline());
        assertEquals(Integer.valueOf(1500), profile.getBalance());
        assertTrue(Await.perform(new SetOnlineMethod().setUserId(DRIVER).setIsOnline(true)).result.isOnline());
        // The profile is read back after each presence change to see the stored state.
        assertTrue(Await.perform(new GetUserInfoMethod(DRIVER)).result.isOnline());
        assertTrue(Await.perform(new SetOnlineMethod(DRIVER, false)).result.isOnline());
        assertFalse(Await.perform(new GetUserInfoMethod(DRIVER)).result.isOnline());

        // Each call is made twice, and the repeat must also succeed, so setting or clearing the
        // same push id again is accepted.
        for (int i = 0; i < 2; i++) {
            assertTrue(Await.perform(new SetPushIdMethod().setDriverId(DRIVER).setPushId("push-1")).result.getValue());
        }
        for (int i = 0; i < 2; i++) {
            assertTrue(Await.perform(new UnsetPushIdMethod().setDriverId(DRIVER).setPushId("push-1")).result.getValue());
        }
    }

    @Test
    public void onlineDriverIsOfferedNearestOrderFromTrackAndRefusedOneNotAgain() {
        signIn("driver1", "secret1");
        // An offline driver gets no offers.
        assertFalse(offer().haveOrders());
        Await.perform(new SetOnlineMethod(DRIVER, true));
        // About 1 km north of order 1003's pick-up, the nearest open urgent one.
        Await.perform(new SetTrackMethod(DRIVER).setLatitude(55.7990).setLongitide(49.1250).setSpeed(12.5));

        NewOrdersContainer.NewOrderContainer first = offer().getFirstId();
        assertEquals(Integer.valueOf(1003), first.getOrderId());
        // The distance to the pick-up is expected to be about 1001 m, within 10 m.
        assertEquals(1001, (int) first.getMetersToPoint(), 10);
        assertEquals(Integer.valueOf(3), first.getMinutesToPoint());
        // The offer is expected to carry a 30000 ms auto-refuse timeout.
        assertEquals(Long.valueOf(30000), first.getAutorefuseTimoutMillis());
        assertTrue(first.getAssignmentTimeMillis() <= first.getCurrentServerTimeMillis());
        // Compared in whole seconds, so milliseconds lost in building the Date do not matter.
        assertEquals(first.getAssignmentTimeMillis() / 1000, first.getAssignmentDate().getTime() / 1000);
        // Reading the offers again returns the same order, so a read does not use up the offer.
        assertEquals(Integer.valueOf(1003), offer().getFirstId().getOrderId());

        // Each refusal moves the offer on, 1003 then 1001 then 1002, and a refused order is not
        // offered again.
        assertTrue(Await.perform(new RefuseOrderMethod(DRIVER, 1003)).result.getValue());
        Integer next = offer().getFirstId().getOrderId();
        assertEquals(Integer.valueOf(1001), next);
        assertTrue(Await.perform(new RefuseOrderMethod(DRIVER, next)).result.getValue());
        assertEquals(Integer.valueOf(1002), offer().getFirstId().getOrderId());

        // Accepting the refused 1003 fails with the stub's ORDER_UNAVAILABLE text as the error
        // message.
        assertEquals(DriverApi.ORDER_UNAVAILABLE, Await.perform(new AcceptOrderMethod(DRIVER, 1003)).error.getMessage());
        assertTrue(Await.perform(new AcceptOrderMethod(DRIVER, 1002)).result.getValue());
        assertEquals(Integer.valueOf(1002), current().getId());
        // Once the driver holds a current order, nothing more is offered.
        assertFalse(offer().haveOrders());
    }

    @Test
    public void currentOrderFollowsStatusFlowToCompletionForCash() {
        signIn("driver1", "secret1");
        // With no current order, the container comes back with a null id rather than as a null
        // container.
        assertNull(current().getId());
        assertTrue(Await.perform(new AcceptPotentialOrderMethod(DRIVER, 1001)).result.getValue());
        assertEquals(Status.S20, current().getStatus());
        // Jumping from S20 straight to S40 is refused, so only the offered transitions work.
        assertFalse(Await.perform(new SetStatusMethod(DRIVER, 1001, Status.S40)).result.getValue());

        // `walk` records S30, S40, S10 and S10 again before no transition is left. After that
        // there is no current order, and 1001 leads the history.
        assertEquals(Arrays.asList(Status.S30, Status.S40, Status.S10, Status.S10), walk(1001));
        assertNull(current().getId());
        assertEquals(Status.S10, Await.perform(new GetOrderInfoMethod(1001, DRIVER)).result.getStatus());
        assertEquals(1001, (int) Await.perform(new GetOrdersHistoryMethod(DRIVER)).result.getOrderIds().iterator().next());
    }

    @Test
    public void cashlessOrderWaitsForPaymentWithNothingToOffer() {
        signIn("driver1", "secret1");
        Await.perform(new AcceptPotentialOrderMethod(DRIVER, 1002));
        // A cashless order stops after S10 in `AWAITING_CASHLESS`, and no further transition is
        // offered.
        assertEquals(Arrays.asList(Status.S30, Status.S40, Status.S10), walk(1002));
        assertEquals(Status.AWAITING_CASHLESS, current().getStatus());
    }

    @Test
    public void potentialAndPreliminaryListsAreSortedAsAsked() {
        signIn("driver1", "secret1");
        // Near order 1003's pick-up, then near order 1005's.
        assertEquals(Arrays.asList(1001, 1002, 1003), ids(potential("express", "time", 55.79, 49.125)));
        assertEquals(Arrays.asList(1003, 1001, 1002), ids(potential("express", "distance", 55.79, 49.125)));
        assertEquals(Arrays.asList(1004, 1005), ids(potential("preliminary", "time", 55.793, 49.138)));
        OrderContainer near = potential("preliminary", "distance", 55.793, 49.138);
        assertEquals(Arrays.asList(1005, 1004), ids(near));
        // Standing on 1005's pick-up gives 0 m to it and more than 1000 m to 1004.
        assertEquals(Integer.valueOf(0), near.getOrders().get(0).getMetersToNextPoint());
        assertTrue(near.getOrders().get(1).getMetersToNextPoint() > 1000);

        OrderContainer booked = Await.perform(new GetPreliminaryOrdersMethod(DRIVER)).result;
        // Driver1 already has 1006 booked, and its border is not yet reached.
        assertEquals(Arrays.asList(1006), ids(booked));
        assertFalse(booked.getOrders().get(0).getBorderReached());
    }

    @Test
    public void acceptPotentialBooksOrTakesAndReturnChargesPenaltyNearStart() {
        signIn("driver1", "secret1");
        // Accepting a preliminary order books it. It joins the booked list ahead of 1006, leaves
        // the potential list and does not become current.
        assertTrue(Await.perform(new AcceptPotentialOrderMethod(DRIVER, 1004)).result.getValue());
        assertEquals(Arrays.asList(1004, 1006), ids(Await.perform(new GetPreliminaryOrdersMethod(DRIVER)).result));
        // With time sorting, the 0, 0 position does not change the order.
        assertEquals(Arrays.asList(1005), ids(potential("preliminary", "time", 0, 0)));
        assertNull(current().getId());
        assertTrue(Await.perform(new ReturnOrderMethod(DRIVER, 1004)).result.getValue());
        // Returning a booked order costs nothing, so the balance stays 1500.
        assertEquals(Integer.valueOf(1500), Await.perform(new GetUserInfoMethod(DRIVER)).result.getBalance());

        assertTrue(Await.perform(new AcceptPotentialOrderMethod(DRIVER, 1001)).result.getValue());
        OrderInfoContainer taken = current();
        assertEquals(Integer.valueOf(1001), taken.getId());
        // Taken urgent order 1001 becomes current with its border reached and a penalty of 100.
        // Returning it takes the balance from 1500 to 1400.
        assertTrue(taken.getBorderReached());
        assertEquals(Integer.valueOf(100), taken.getCostOrderPenalty());
        assertTrue(Await.perform(new ReturnOrderMethod(DRIVER, 1001)).result.getValue());
        assertEquals(Integer.valueOf(1400), Await.perform(new GetUserInfoMethod(DRIVER)).result.getBalance());
        assertNull(current().getId());
        // A second return of the same order is refused.
        assertFalse(Await.perform(new ReturnOrderMethod(DRIVER, 1001)).result.getValue());

        signIn("driver2", "secret2");
        assertTrue(Await.perform(new AcceptPotentialOrderMethod(102, 1005)).result.getValue());
        // Driver2, id 102, can book 1005, but 1006 is already in driver1's booked list.
        assertFalse(Await.perform(new AcceptPotentialOrderMethod(102, 1006)).result.getValue());
    }

    @Test
    public void historyMessagesAndPayPageThatStaysUnpaid() throws Exception {
        signIn("driver1", "secret1");
        // Copied into a List so `equals` against `Arrays.asList` compares in order, since
        // `getOrderIds` is only iterated elsewhere.
        List<Integer> history = new ArrayList<>(Await.perform(new GetOrdersHistoryMethod(DRIVER)).result.getOrderIds());
        assertEquals(Arrays.asList(1007, 1008), history);
        OrderInfoContainer done = Await.perform(new GetOrderInfoMethod(1008, DRIVER)).result;
        assertEquals(Status.S10, done.getStatus());
        assertNotNull(done.getDepartureTime());

        // Since the epoch there are two messages, and in the last two hours, 7,200,000 ms, only
        // one.
        assertEquals(2, Await.perform(new GetMessagesMethod(DRIVER, new Date(0))).result.getMessages().size());
        MessagesContainer recent = Await.perform(new GetMessagesMethod(DRIVER,
                new Date(System.currentTimeMillis() - 2 * 3600000L))).result;
        assertEquals(1, recent.getMessages().size());
        assertNotNull(recent.getMessages().iterator().next().getTimestamp());

        String url = Await.perform(new GetPaymentURLMethod(DRIVER, 500).setIsTest(true)).result.getURL();
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are turned off so the 302 itself and its `Location` header can be checked.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        // The redirect carries `payment_result=false`, so the test page leaves the payment unpaid.
        assertEquals("https://payments.example/?payment_result=false", page.getHeaderField("Location"));
        page.disconnect();
    }

    private static NewOrdersContainer offer() {
        return Await.perform(new GetNewOrdersMethod(DRIVER)).result;
    }

    private static OrderInfoContainer current() {
        return Await.perform(new GetCurrentOrderInfoMethod(DRIVER)).result;
    }

    private static OrderContainer potential(String urgency, String ordering, double lat, double lon) {
        return Await.perform(new GetPotentialOrdersMethod(DRIVER, urgency, ordering)
                .setLatitude(lat).setLongitide(lon)).result;
    }

    private static List<Integer> ids(OrderContainer orders) {
        List<Integer> ids = new ArrayList<>();
        for (OrderInfoContainer order : orders.getOrders()) {
            ids.add(order.getId());
        }
        return ids;
    }

    /** Presses the one offered status button, as the current-order screen does, until none is offered. */
    private static List<Status> walk(int orderId) {
        List<Status> sent = new ArrayList<>();
        // `first` is asked before each pass, and `sent.add` runs only after the status was
        // accepted, so the list holds exactly the statuses that were sent.
        for (Status next; (next = first(orderId)) != null; sent.add(next)) {
            assertTrue(Await.perform(new SetStatusMethod(DRIVER, orderId, next)).result.getValue());
        }
        return sent;
    }

    private static Status first(int orderId) {
        // Returns on the first element, so it gives the first offered status, or null when the
        // list is empty.
        for (Status status : Await.perform(new GetPossibleTransitionStatusesMethod(orderId)).result.getStatuses()) {
            return status;
        }
        return null;
    }
}
