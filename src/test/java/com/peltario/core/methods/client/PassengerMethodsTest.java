/*
 * Drives the passenger Method classes end to end against the stub server that `StubTest` provides.
 * Before each test, the seeded phone is registered, the code the stub issued is read back, and the
 * session token is stored in settings for later calls. Tests that also act as a driver call
 * `signIn`, which replaces the stored session, so they call `asPassenger` before the next
 * passenger call. Assertions rely on the stub's seed data: towns, tariffs and options, statuses,
 * places, news, and the orders 1002, 1009 and 1007 listed for client 301.
 */
package com.peltario.core.methods.client;

import android.app.Activity;
import android.content.Intent;

import com.peltario.core.containers.AddressContainer;
import com.peltario.core.containers.client.GetAuthTokenDataContainer;
import com.peltario.core.containers.client.GetClientInfoDataContainer;
import com.peltario.core.containers.client.GetFavoritePlacesDataContainer.FavoritePlacesContainer;
import com.peltario.core.containers.client.GetNewsDataContainer.NewsContainer;
import com.peltario.core.containers.client.GetOrderInfoContainer;
import com.peltario.core.containers.client.GetOrderMessagesDataContainer.OrderMessageContainer;
import com.peltario.core.containers.client.OrderTrackContainer;
import com.peltario.core.containers.client.StatusListContainer.StatusContainer;
import com.peltario.core.containers.client.TotalCostContainer;
import com.peltario.core.containers.driver.OrderInfoContainer;
import com.peltario.core.methods.driver.AcceptOrderMethod;
import com.peltario.core.methods.driver.GetNewOrdersMethod;
import com.peltario.core.methods.driver.GetPotentialOrdersMethod;
import com.peltario.core.methods.driver.SetOnlineMethod;
import com.peltario.core.methods.driver.SetTrackMethod;
import com.peltario.core.schemas.AddressSchema;
import com.peltario.core.schemas.SearchParametersSchema;
import com.peltario.core.ui.ActionActivity;
import com.peltario.testing.Await;
import com.peltario.testing.StubTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's passenger calls, through its Method classes and the app's Core, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PassengerMethodsTest extends StubTest {
    /** The seeded passenger. */
    private static final String PHONE = "79990000301";
    /**
     * The client id under which the seeded passenger's orders and favourite places are kept.
     */
    private static final int CLIENT = 301;
    /**
     * Arguments are latitude then longitude, the same pair the driver's track uses in the
     * urgent-order test so the order is offered to that driver.
     */
    private static final AddressSchema MIRA = new AddressSchema(55.7436f, 52.3958f, "Набережные Челны", "пр. Мира", "10");
    private static final AddressSchema SUYUMBIKE = new AddressSchema(55.7280f, 52.4020f, "Набережные Челны", "пр. Сююмбике", "2");
    /**
     * Kept so `asPassenger` can restore the passenger after a driver's sign-in has overwritten the
     * stored session.
     */
    private String mPassengerSession;

    /** Signs the seeded passenger in by an SMS code and stores the session as a passenger app would. */
    @Before
    public void passenger() {
        // `stub.smsCode` reads the code the stub issued for this phone, so no real message is
        // needed to finish sign-in.
        int id = Await.perform(new RegisterMethod().setPhone(PHONE)).result.getUserId();
        mPassengerSession = Await.perform(new CheckCodeMethod().setUserId(id).setCode(stub.smsCode(PHONE))).result.getAuthToken();
        asPassenger();
    }

    /** Switches the stored session back from a driver's. */
    private void asPassenger() {
        // Login and session are set together, because calls send both and a driver's login with
        // the passenger's token would not match.
        settings().setUserLogin(PHONE);
        settings().setUserSession(mPassengerSession);
    }

    /** A town 2 order by the seeded passenger from Mira 10 to Suyumbike 2 through Mira 20. */
    private int placeOrder(Date date) {
        // A null date makes an urgent order and a real date a preliminary one. The single stop,
        // house 20, is what the urgent test reads back as the first intermediate.
        return Await.perform(new PlaceOrderMethod().setTownId(2).setClientId(CLIENT).setTariffId(3)
                .setStartAddress(MIRA).setFinishAddress(SUYUMBIKE).setDateTime(date).setOptions(new Integer[]{5})
                .setComment("у подъезда").setPorchStart("1").setIntermediatesAddresses(new AddressSchema[]{
                        new AddressSchema(55.7400f, 52.4000f, "Набережные Челны", "пр. Мира", "20")})).result.getOrderId();
    }

    /**
     * Returns only the result, so an error reply shows up as a null container at the caller.
     */
    private static GetOrderInfoContainer info(int orderId) {
        return Await.perform(new GetOrderInfoMethod().setOrderId(orderId)).result;
    }

    /**
     * Keeps the input order, so callers can compare whole sequences with `Arrays.asList`.
     */
    private static <T, R> List<R> map(List<T> items, Function<T, R> f) {
        List<R> out = new ArrayList<>();
        items.forEach(item -> out.add(f.apply(item)));
        return out;
    }

    @Test
    public void registrationSendsCodeWhichOpensSessionForProfile() {
        // A phone outside the seed, so registration creates a new user with the given name.
        String phone = "79991234567";
        int id = Await.perform(new RegisterMethod().setPhone(phone).setName("Ильдар")).result.getUserId();
        String code = stub.smsCode(phone);

        GetAuthTokenDataContainer wrong = Await.perform(new CheckCodeMethod().setUserId(id)
                .setCode(code.equals("0000") ? "1111" : "0000")).result;
        assertFalse(wrong.isCorrect());
        // A rejected code yields no token at all, not an empty one.
        assertNull(wrong.getAuthToken());

        GetAuthTokenDataContainer right = Await.perform(new CheckCodeMethod().setUserId(id).setCode(code)).result;
        assertTrue(right.isCorrect());
        // The profile call needs the new user's own session, so the token is stored before it.
        settings().setUserLogin(phone);
        settings().setUserSession(right.getAuthToken());
        GetClientInfoDataContainer profile = Await.perform(new GetClientInfoMethod().setClientId(id)).result;
        assertEquals("Ильдар", profile.getName());
        assertEquals(phone, profile.getPhoneNumber());
    }

    @Test
    public void referenceDataComesFromTheSeed() {
        assertEquals(Arrays.asList("Казань", "Набережные Челны"),
                map(Await.perform(new GetTownsMethod()).result.getTownsList(), t -> t.getTownName()));
        assertEquals(Arrays.asList(1, 2),
                map(Await.perform(new GetTariffListMethod().setTownId(1)).result.getTariffList(), t -> t.getBaseTariffId()));
        assertEquals(Arrays.asList(100, 150),
                map(Await.perform(new GetTariffOptionsMethod().setBaseTariffId(1)).result.getTariffOptionList(), o -> o.getPrice()));
        List<StatusContainer> statuses = Await.perform(new GetStatusListMethod()).result.getStatusList();
        // The sixth status in the list is expected to be the cashless-payment wait with state id
        // 30000.
        assertEquals("Ожидание безналичной оплаты", statuses.get(5).getStateName());
        assertEquals(Integer.valueOf(30000), statuses.get(5).getStateId());
        assertEquals(Arrays.asList(1, 2), map(Await.perform(new GetPlaceOfInterestTypesMethod()).result
                .getPlaceOfInterestTypeList(), c -> c.getPlaceOfInterestClassId()));
        // The places come back in this fixed order, and each one's street is read through its
        // nested address.
        assertEquals(Arrays.asList("Аэропорт", "ул. Привокзальная", "ул. Петербургская"), map(Await.perform(
                new GetPlacesOfInterestMethod()).result.getPlacesOfInterestList(), p -> p.getAddress().getStreet()));

        long now = System.currentTimeMillis();
        // Asks for news from the last 24 hours, 86,400,000 ms, which the test expects to hold
        // exactly one item.
        List<NewsContainer> news = Await.perform(new GetNewsMethod().setFromDate(new Date(now - 24 * 3600000L))).result.getNewsList();
        assertEquals(1, news.size());
        assertEquals("Детские кресла", news.get(0).getTitle());
        // The item is expected to be dated two hours ago, 120 * 60000 = 7,200,000 ms, with 5000 ms
        // of slack for the time between seeding and this check.
        assertEquals(now - 120 * 60000L, news.get(0).getDate().getTime(), 5000);
        assertEquals("+78432000001", Await.perform(new GetDispatcherPhoneMethod().setOrderId(1001)).result.getDispatcherPhone());
    }

    @Test
    public void addressSearchFindsTextAndNearestToReversePoint() {
        List<AddressContainer> found = Await.perform(new GisSearchMethod().setSearch("Баумана")).result.getData();
        // Text search returns both Baumana matches, house 44 first and house 19 second.
        assertEquals(Arrays.asList("44", "19"), map(found, a -> a.getHouse()));
        assertEquals("Казань", found.get(0).getCity());
        assertEquals("ул. Баумана", found.get(0).getStreet());
        // A tolerance of 1e-4 absorbs float rounding of the parsed centroid.
        assertEquals(55.7887f, found.get(0).getLatitude(), 1e-4f);
        assertEquals(49.1221f, found.get(0).getLongitude(), 1e-4f);

        List<AddressContainer> near = Await.perform(new GisSearchMethod()
                .setReverse(new SearchParametersSchema("49.1131,55.7934"))).result.getData();
        assertEquals(1, near.size());
        assertEquals("ул. Баумана", near.get(0).getStreet());
        assertEquals("19", near.get(0).getHouse());
    }

    @Test
    public void priceCountsTariffRouteThroughStopsAndOptions() {
        // Along a meridian the distance is exactly R * dLat: 0.1° straight, 0.2° + 0.1° through the stop.
        GetOrderPriceMethod price = new GetOrderPriceMethod().setStartLatitude(55.0).setStartLongitude(49.0)
                .setEndLatitude(55.1).setEndLongitude(49.0).setBaseTariffId(1).setTownId(1);
        // The expected price is 99 plus 18 per kilometre. For 0.1° that is 6371 * 0.0017453 ≈
        // 11.12 km, and 99 + 200.15 rounds to 299.
        long straight = Math.round(99 + 18 * 6371.0 * Math.toRadians(0.1));
        assertEquals(Integer.valueOf((int) straight), Await.perform(price).result.getPrice());

        // The builder is reused: these setters change the same request object, so the start, end
        // and tariff set above still apply.
        price.setOptions(new Integer[]{1, 2}).setIntermediatesPoints(new AddressSchema.Coordinates[]{
                new AddressSchema.Coordinates(55.2f, 49.0f)});
        // The stop at 55.2 makes the route 55.0 → 55.2 → 55.1, which is 0.3° or ≈ 33.36 km. Then
        // 99 + 600.45 rounds to 699, and options 1 and 2 add 100 and 150, giving 949.
        long viaStop = Math.round(99 + 18 * 6371.0 * Math.toRadians(0.3)) + 100 + 150;
        assertEquals(Integer.valueOf((int) viaStop), Await.perform(price).result.getPrice());

        price.setBaseTariffId(2).setOptions(null);
        // Tariff 2 is 149 plus 24 per kilometre. Null options drop the option charges while the
        // stop stays, so 149 + 800.60 rounds to 950.
        assertEquals(Integer.valueOf((int) Math.round(149 + 24 * 6371.0 * Math.toRadians(0.3))),
                Await.perform(price).result.getPrice());
    }

    @Test
    public void urgentOrderIsOfferedToOnlineDriverAndFollowedByPassenger() {
        // A null date makes the order urgent, so it can be offered to an online driver straight
        // away.
        int order = placeOrder(null);

        // `signIn` replaces the stored session with the driver's, so passenger calls must wait for
        // `asPassenger`.
        int driver = signIn("driver1", "secret1").getUserId();
        Await.perform(new SetOnlineMethod(driver, true));
        // The driver stands on the order's pick-up point, so this order is the one offered.
        Await.perform(new SetTrackMethod(driver).setLatitude(55.7436).setLongitide(52.3958));
        assertEquals(Integer.valueOf(order), Await.perform(new GetNewOrdersMethod(driver)).result.getFirstId().getOrderId());
        assertTrue(Await.perform(new AcceptOrderMethod(driver, order)).result.getValue());
        // This point and speed, tied to the order, are what the passenger's track call should
        // return.
        Await.perform(new SetTrackMethod(driver).setOrderId(order).setLatitude(55.7420).setLongitide(52.3970).setSpeed(12.5));

        asPassenger();
        OrderTrackContainer track = Await.perform(new GetOrderTrackMethod().setOrderId(order)).result;
        assertEquals(55.742, track.getLatitude(), 1e-4);
        assertEquals(52.397, track.getLongitude(), 1e-4);
        assertEquals(12.5, track.getSpeed(), 1e-9);

        GetOrderInfoContainer info = info(order);
        assertEquals(Integer.valueOf(order), info.getOrderId());
        // After the driver accepts, the order is expected in state 2.
        assertEquals(Integer.valueOf(2), info.getStateId());
        assertEquals("пр. Мира", info.getDepartureAddress().getStreet());
        assertEquals("пр. Сююмбике", info.getArrivalAddress().getStreet());
        assertEquals("20", info.getIntermediates().get(0).getHouse());
        assertEquals("у подъезда", info.getComment());

        List<OrderMessageContainer> messages = Await.perform(new GetOrderMessagesMethod().setOderId(order)
                .setUserId(CLIENT)).result.getOrderMessageList();
        // The three messages come in write order, from placement through acceptance to the driver
        // setting off.
        assertEquals(Arrays.asList("Заказ принят, ищем водителя",
                "Заказ принял водитель Иван Петров, белый Kia Rio, А101АА116", "Водитель в пути"),
                map(messages, m -> m.getContent()));
        // Placed with no date, the order starts when its first message is written.
        assertEquals(info.getStartDate(), messages.get(0).getDate());
    }

    @Test
    public void datedOrderIsPreliminaryThenCancelledRatedAndInHistory() {
        // Seconds ending in a non-zero digit show the whole "ss" is read.
        Date start = new Date((System.currentTimeMillis() / 60000 + 120) * 60000 + 47000);
        int order = placeOrder(start);
        // The Date comparison is exact to the millisecond. It holds because `start` has zero
        // milliseconds, so seconds are the finest part that must survive the round trip.
        assertEquals(start, info(order).getStartDate());

        int driver = signIn("driver2", "secret2").getUserId();
        // The dated order must show up among driver2's preliminary orders sorted by time.
        List<OrderInfoContainer> preliminary = Await.perform(new GetPotentialOrdersMethod(driver, "preliminary", "time"))
                .result.getOrders();
        assertTrue(map(preliminary, o -> o.getId()).contains(order));

        asPassenger();
        // The new order is expected first, ahead of the seeded 1002, 1009 and 1007.
        assertEquals(Arrays.asList(order, 1002, 1009, 1007), Await.perform(new GetClientOrderListMethod()
                .setClientId(CLIENT)).result.getOrderListIds());
        assertEquals(Arrays.asList(order), Await.perform(new GetOrdersHistoryMethod().setUserId(CLIENT)
                .setDate(new Date(System.currentTimeMillis() - 60000))).result.getOrdersList());

        assertTrue(Await.perform(new CancelOrderMethod().setOrderId(order)).result.isSuccess());
        // A second cancel of the same order is refused.
        assertFalse(Await.perform(new CancelOrderMethod().setOrderId(order)).result.isSuccess());
        // The cancelled order is expected in state 5.
        assertEquals(Integer.valueOf(5), info(order).getStateId());
        assertTrue(Await.perform(new SetFeedbackMethod().setOrderId(order).setFeedBack("Спасибо").setBalls(5)).result.isSuccess());
    }

    @Test
    public void favouritePlacesAreAddedUpdatedAndRemoved() {
        // The client is expected to start with no favourites, so `get(0)` below is the place just
        // added.
        assertTrue(Await.perform(new SetFavoritePlacesMethod().setClientId(CLIENT).setAddressName("Дом").setAddress(MIRA))
                .result.isSuccess());
        FavoritePlacesContainer home = Await.perform(new GetFavoritePlacesMethod().setUserId(CLIENT)).result
                .getFavoritePlaceList().get(0);
        assertEquals("Дом", home.getAddressName());
        assertEquals("пр. Мира", home.getAddress().getStreet());

        assertTrue(Await.perform(new UpdateFavoritePlacesMethod().setFavoritePlaceId(home.getFavoritePlaceId())
                .setAddressName("Работа").setAddress(SUYUMBIKE)).result.isSuccess());
        FavoritePlacesContainer work = Await.perform(new GetFavoritePlacesMethod().setUserId(CLIENT)).result
                .getFavoritePlaceList().get(0);
        assertEquals("Работа", work.getAddressName());
        assertEquals("пр. Сююмбике", work.getAddress().getStreet());

        assertTrue(Await.perform(new RemoveFavoriteAddressMethod().setFavoritePlaceId(home.getFavoritePlaceId()))
                .result.isSuccess());
        assertTrue(Await.perform(new GetFavoritePlacesMethod().setUserId(CLIENT)).result.getFavoritePlaceList().isEmpty());
    }

    @Test
    public void ePaymentPageIsGivenAndRefusedAndAuthCodeIssued() {
        TotalCostContainer cost = Await.perform(new GetTotalCostMethod().setClientId(CLIENT).setOrderId(1002)).result;
        // The payment URL is the stub's base URL with "/rpc/" replaced by "/pay".
        assertEquals(stub.url().replace("/rpc/", "/pay"), cost.getUrl());
        assertTrue(cost.getData().startsWith("order=1002&amount="));

        assertTrue(Await.perform(new CancelPaymentMethod().setOrderId(1002)).result.isSuccess());
        // Cancelling payment for order 1007 is expected to be refused.
        assertFalse(Await.perform(new CancelPaymentMethod().setOrderId(1007)).result.isSuccess());
        // The issued code is checked only by its length of 12 characters.
        assertEquals(12, Await.perform(new GetAuthCodeMethod().setUrl("anna@example.com")).result.getAuthCode().length());
    }

    @Test
    public void actionActivityRunsTheActionWhenShown() {
        // Two slots let the lambda report the activity and the action id it received.
        final Object[] ran = new Object[2];
        Activity caller = Robolectric.setupActivity(Activity.class);
        long id = ActionActivity.startActivityForAction(caller, (activity, actionId) -> {
            ran[0] = activity;
            ran[1] = actionId;
        });
        // The shadow yields the Intent the caller started, so the test can launch `ActionActivity`
        // with it.
        Intent started = shadowOf(caller).getNextStartedActivity();
        // `setup()` runs the create, start and resume steps, and the action is expected to have
        // run on this same instance with the returned id.
        Activity shown = Robolectric.buildActivity(ActionActivity.class, started).setup().get();
        assertSame(shown, ran[0]);
        assertEquals(id, ran[1]);
    }
}
