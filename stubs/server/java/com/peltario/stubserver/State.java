// Stand-in for the taxi service's JSON-RPC API server (not the real one): the in-memory state.
package com.peltario.stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Everything the server knows: the seed's records plus what calls change. Fields named like the
 * seed's snake_case keys come from the seed; transient fields are runtime state. All access is
 * under the server's single lock.
 */
final class State {

    // Order states, all ids from the client library's Status enum.
    static final int COMPLETED = 1;          // S10
    static final int ON_THE_WAY = 2;         // S20
    static final int WAITING = 3;            // S30
    static final int TRIP = 4;               // S40
    static final int CANCELLED = 5;          // S50
    static final int OPEN = 8;               // S80, no driver yet
    static final int BOOKED = 9;             // S90, a future order booked by a driver
    static final int AWAITING_CASHLESS = 30000;
    static final int AWAITING_CASH = 30001;

    static final long MINUTE = 60000L;
    /** An offer is taken back this long after it was set on a driver. */
    static final long OFFER_MS = 30000L;
    /** The billing stand-in never pays, so awaiting cashless falls back to cash after this. */
    static final long CASHLESS_MS = 5000L;
    /** An open order starting within this window is urgent ("express"); later ones are preliminary. */
    static final long URGENT_WINDOW_MS = 30 * MINUTE;
    /** A booked order becomes its driver's current order this long before its start. */
    static final long BOOKED_LEAD_MS = 15 * MINUTE;
    /** Assumed city speed, 30 km/h. */
    static final double METERS_PER_MINUTE = 500.0;
    private static final Gson PLAIN = new Gson();

    static class Addr {
        String town, street, house;
        double lat, lon;

        /** The wire form: both "Point" and "Points", plus "Address". */
        JsonObject toJson() {
            return obj("Points", obj("Lat", lat, "Lon", lon), "Point", obj("Lat", lat, "Lon", lon),
                    "Address", obj("Town", town, "Street", street, "House", house));
        }

        String text() {
            return join(town, street, house);
        }

        /** Reads a wire Address ("Point" or "Points", and "Address") or a bare {"Lat","Lon"}. */
        static Addr fromWire(JsonObject o) {
            Addr a = new Addr();
            JsonElement point = o.has("Point") && o.get("Point").isJsonObject() ? o.get("Point")
                    : o.has("Points") && o.get("Points").isJsonObject() ? o.get("Points") : o;
            try {
                a.lat = point.getAsJsonObject().get("Lat").getAsDouble();
                a.lon = point.getAsJsonObject().get("Lon").getAsDouble();
                if (o.has("Address") && o.get("Address").isJsonObject()) {
                    a.town = text(o.getAsJsonObject("Address"), "Town");
                    a.street = text(o.getAsJsonObject("Address"), "Street");
                    a.house = text(o.getAsJsonObject("Address"), "House");
                }
            } catch (RuntimeException e) {
                throw RpcException.params("an address needs numbers Lat and Lon, and texts Town, Street, House");
            }
            return a;
        }

        private static String text(JsonObject o, String key) {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    static class Town {
        int idTown;
        String townName, dispatcherPhone;
    }

    static class Tariff {
        int id, townId, basePrice, pricePerKm, driverCommission;
        String name, description;
    }

    static class Option {
        int id, tariffId, price;
        String name, description;
    }

    static class StatusName {
        int idState, idStateGroup;
        String nameState;
    }

    /** A non-driver account (e.g. a dispatcher, role 4); it may sign in but owns no driver data. */
    static class Account {
        int id, role;
        String login, password;
    }

    static class Driver {
        int id, balance;
        String login, password, name, surname, patronymic, phone, taxiName;
        String carModel, carNumber, carColor, licenceNumber;
        List<Integer> options = new ArrayList<>();
        transient boolean online;
        transient Double lat, lon;
        transient double speed;
        transient Integer currentOrder, offerOrder;
        transient long offerAt;
        transient Set<Integer> refused = new HashSet<>();
        transient Set<String> pushIds = new HashSet<>();
    }

    static class Client {
        int id;
        String phone, name, surname, patronymic;
        double points;
        transient String smsCode;
    }

    static class Favorite {
        int id, clientId;
        String name;
        Addr address;
    }

    static class Order {
        int id, townId, tariffId, startInMinutes, idState, usedBonusPoints;
        Integer clientId, driverId;
        String clientName, clientPhone, porch, comment, payment;
        Addr from, to;
        List<Addr> stops = new ArrayList<>();
        List<Integer> options = new ArrayList<>();
        transient boolean nearest;
        transient long start, created, finished, awaitingSince;
        transient int price, currentStop;
        transient String feedback;
        transient Integer rating;
        transient List<OrderMessage> messages = new ArrayList<>();
    }

    static class OrderMessage {
        int id;
        long at;
        String content;
    }

    static class DriverMessage {
        int id, senderId, minutesAgo;
        Integer driverId;
        String content;
        transient long at;
    }

    static class News {
        int idNews, minutesAgo;
        String title, content;
        transient long at;
    }

    static class PlaceClass {
        int id;
        String name, description;
    }

    static class Place {
        String id;
        int classId;
        Addr address;
    }

    /** The seed file's layout. */
    static class Seed {
        List<Town> towns = new ArrayList<>();
        List<Tariff> tariffs = new ArrayList<>();
        List<Option> options = new ArrayList<>();
        List<StatusName> statuses = new ArrayList<>();
        List<Account> accounts = new ArrayList<>();
        List<Driver> drivers = new ArrayList<>();
        List<Client> clients = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<DriverMessage> driverMessages = new ArrayList<>();
        List<News> news = new ArrayList<>();
        List<PlaceClass> placeClasses = new ArrayList<>();
        List<Place> places = new ArrayList<>();
        List<Addr> addresses = new ArrayList<>();
    }

    final Seed seed;
    final Map<Integer, Driver> drivers = new LinkedHashMap<>();
    final Map<Integer, Client> clients = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Favorite> favorites = new LinkedHashMap<>();
    /** Live sessions: X-Client-Id (a login or a passenger's phone) to its authenticators. */
    final Map<String, Set<String>> sessions = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    private int nextUserId = 1;
    private int nextOrderId = 1;
    private int nextMessageId = 1;
    int nextFavoriteId = 1;

    State(File seedFile, long now) throws IOException {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        try (Reader in = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(in, Seed.class);
        }
        for (Account a : seed.accounts) {
            nextUserId = Math.max(nextUserId, a.id + 1);
        }
        for (Driver d : seed.drivers) {
            drivers.put(d.id, d);
            nextUserId = Math.max(nextUserId, d.id + 1);
        }
        for (Client c : seed.clients) {
            clients.put(c.id, c);
            nextUserId = Math.max(nextUserId, c.id + 1);
        }
        for (Order o : seed.orders) {
            o.start = now + o.startInMinutes * MINUTE;
            o.nearest = o.start - now <= URGENT_WINDOW_MS;
            o.created = Math.min(now, o.start) - 5 * MINUTE;
            o.price = price(tariff(o.tariffId), o.options, routeMeters(o.from, o.stops, o.to));
            if (o.idState == COMPLETED || o.idState == CANCELLED) {
                o.finished = o.start + minutes(routeMeters(o.from, o.stops, o.to)) * MINUTE;
            }
            if (o.driverId != null && (o.idState == ON_THE_WAY || o.idState == WAITING || o.idState == TRIP)) {
                drivers.get(o.driverId).currentOrder = o.id;
            }
            orders.put(o.id, o);
            nextOrderId = Math.max(nextOrderId, o.id + 1);
            addMessage(o, o.created, "Заказ принят, ищем водителя");
            if (o.idState != OPEN) {
                addMessage(o, o.idState == COMPLETED || o.idState == CANCELLED ? o.finished : now, statusName(o.idState));
            }
        }
        for (DriverMessage m : seed.driverMessages) {
            m.at = now - m.minutesAgo * MINUTE;
        }
        for (News n : seed.news) {
            n.at = now - n.minutesAgo * MINUTE;
        }
    }

    int newUserId() {
        return nextUserId++;
    }

    int newOrderId() {
        return nextOrderId++;
    }

    /** Opens one more session for that X-Client-Id and returns its authenticator. */
    String openSession(String clientId) {
        String token = newToken();
        sessions.computeIfAbsent(clientId, k -> new HashSet<>()).add(token);
        return token;
    }

    String newToken() {
        return new BigInteger(130, random).toString(32);
    }

    /** Runs what time alone changes: offers time out, unpaid cashless falls back, booked orders start. */
    void tick(long now) {
        for (Driver d : drivers.values()) {
            if (d.offerOrder != null) {
                Order o = orders.get(d.offerOrder);
                if (now - d.offerAt >= OFFER_MS) {
                    d.refused.add(d.offerOrder);
                    d.offerOrder = null;
                } else if (o.idState != OPEN || d.currentOrder != null || !d.online) {
                    d.offerOrder = null;
                }
            }
        }
        for (Order o : orders.values()) {
            if (o.idState == AWAITING_CASHLESS && now - o.awaitingSince >= CASHLESS_MS) {
                o.payment = "cash";
                o.idState = AWAITING_CASH;
                addMessage(o, now, "Безналичная оплата не прошла, оплата наличными");
            } else if (o.idState == BOOKED && o.start - now <= BOOKED_LEAD_MS
                    && drivers.get(o.driverId).currentOrder == null) {
                drivers.get(o.driverId).currentOrder = o.id;
                setState(o, ON_THE_WAY, now);
            }
        }
    }

    void setState(Order o, int state, long now) {
        o.idState = state;
        addMessage(o, now, statusName(state));
    }

    void addMessage(Order o, long at, String content) {
        OrderMessage m = new OrderMessage();
        m.id = nextMessageId++;
        m.at = at;
        m.content = content;
        o.messages.add(m);
    }

    // Lookups; an unknown id is an "Invalid params" error.

    Driver driver(int id) {
        return need(drivers.get(id), "driver", id);
    }

    Client client(int id) {
        return need(clients.get(id), "client", id);
    }

    Order order(int id) {
        return need(orders.get(id), "order", id);
    }

    private static <T> T need(T found, String what, int id) {
        if (found == null) {
            throw RpcException.params("no " + what + " " + id);
        }
        return found;
    }

    Tariff tariff(int id) {
        return need(find(seed.tariffs, t -> t.id == id), "tariff", id);
    }

    Option option(int id) {
        return need(find(seed.options, o -> o.id == id), "option", id);
    }

    Town town(int id) {
        return find(seed.towns, t -> t.idTown == id);
    }

    /** A JSON array of one row per item that passes the test. */
    static <T> JsonArray rows(Iterable<T> items, Predicate<T> keep, Function<T, JsonElement> row) {
        JsonArray list = new JsonArray();
        for (T item : items) {
            if (keep.test(item)) {
                list.add(row.apply(item));
            }
        }
        return list;
    }

    /** A history row: {"id_order": [id]}. */
    static JsonObject idOrder(int id) {
        JsonArray ids = new JsonArray();
        ids.add(id);
        return obj("id_order", ids);
    }

    /** An object from key, value pairs; values that are not JSON already are converted plainly. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : PLAIN.toJsonTree(v));
        }
        return o;
    }

    static <T> T find(Iterable<T> items, Predicate<T> test) {
        for (T item : items) {
            if (test.test(item)) {
                return item;
            }
        }
        return null;
    }

    String statusName(int id) {
        StatusName s = find(seed.statuses, n -> n.idState == id);
        return s == null ? "" : s.nameState;
    }

    int statusGroup(int id) {
        StatusName s = find(seed.statuses, n -> n.idState == id);
        return s == null ? 0 : s.idStateGroup;
    }

    boolean isUrgent(Order o, long now) {
        return o.start - now <= URGENT_WINDOW_MS;
    }

    /** The point a driver heads for next: the pick-up before the trip, then each stop, then the end. */
    static Addr nextPoint(Order o) {
        if (o.idState == TRIP) {
            return o.currentStop < o.stops.size() ? o.stops.get(o.currentStop) : o.to;
        }
        return o.idState == COMPLETED || o.idState == AWAITING_CASH || o.idState == AWAITING_CASHLESS ? o.to : o.from;
    }

    // Prices and distances.

    /** Base price + price per km over the route + the options' prices, rounded to whole roubles. */
    int price(Tariff t, List<Integer> optionIds, double meters) {
        double sum = t.basePrice + t.pricePerKm * meters / 1000.0;
        for (Integer id : optionIds) {
            sum += option(id).price;
        }
        return (int) Math.round(sum);
    }

    static double routeMeters(Addr from, List<Addr> stops, Addr to) {
        double sum = 0;
        Addr prev = from;
        for (Addr a : stops) {
            sum += meters(prev.lat, prev.lon, a.lat, a.lon);
            prev = a;
        }
        return sum + meters(prev.lat, prev.lon, to.lat, to.lon);
    }

    /** Haversine distance in meters. */
    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /** Whole minutes to drive that far at the assumed city speed. */
    static int minutes(double meters) {
        return (int) Math.ceil(meters / METERS_PER_MINUTE);
    }

    static String join(String... parts) {
        StringBuilder b = new StringBuilder();
        for (String p : parts) {
            if (p != null && !p.isEmpty()) {
                b.append(b.length() == 0 ? "" : ", ").append(p);
            }
        }
        return b.toString();
    }
}
