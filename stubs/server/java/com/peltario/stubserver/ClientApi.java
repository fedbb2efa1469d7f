// Stand-in for the taxi service's JSON-RPC API server (not the real one): the passenger calls.
package com.peltario.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static com.peltario.stubserver.State.*;

/** The "auth.register/checkCode", "client.", "geo." and "paymaster." methods. */
final class ClientApi {

    /** At most this many addresses per search. */
    static final int SEARCH_LIMIT = 10;

    private final State s;
    private final StubServer server;

    ClientApi(State s, StubServer server) {
        this.s = s;
        this.server = server;
    }

    JsonElement call(String method, Params p, long now) {
        switch (method) {
            case "auth.register":
                return new JsonPrimitive(register(p.string(0).trim(), p.optString(1)));
            case "auth.checkCode":
                return checkCode(s.client(p.integer(0)), p.string(1));
            case "client.getClientInfo": {
                Client c = s.client(p.integer(0));
                return obj("name", c.name, "surname", c.surname, "patronymic", c.patronymic, "phoneNumber", c.phone,
                        "points", c.points, "isActive", true, "is_in_black_list", false);
            }
            case "client.getTownList":
                return rows(s.seed.towns, t -> true, t -> obj("id_town", t.idTown, "town_name", t.townName));
            case "client.getTariffList": {
                int town = p.integer(0);
                return rows(s.seed.tariffs, t -> t.townId == town,
                        t -> obj("ID_base_tariff", t.id, "base_tariff_name", t.name, "description", t.description));
            }
            case "client.getOptionList": {
                int tariff = p.integer(0);
                return rows(s.seed.options, o -> o.tariffId == tariff, o -> obj("ID_option", o.id,
                        "option_name", o.name, "description", o.description, "price", o.price));
            }
            case "client.getStatusList":
                return rows(s.seed.statuses, n -> true, n -> obj("id_state_group", n.idStateGroup,
                        "id_state", n.idState, "name_state", n.nameState));
            case "client.getPlaceOfInterestClasses":
                return rows(s.seed.placeClasses, c -> true, c -> obj("id_place_of_interest_class", c.id,
                        "name", c.name, "description", c.description));
            case "client.getPlaceOfInterestList":
                return rows(s.seed.places, x -> true, x -> obj("ID_Place_of_interest", x.id,
                        "id_place_of_interest_class", x.classId, "Address", x.address.toJson()));
            case "client.getNews": {
                Long since = p.optDate(0);
                return rows(s.seed.news, n -> since == null || n.at > since, n -> obj("id_news", n.idNews,
                        "title", n.title, "content", n.content, "datetime", Times.reply(n.at)));
            }
            case "client.getDispatcherPhone": {
                // The Method calls the id an order's; a town id is taken when no such order exists.
                int id = p.integer(0);
                Town t = s.town(s.orders.containsKey(id) ? s.orders.get(id).townId : id);
                return t == null ? JsonNull.INSTANCE : new JsonPrimitive(t.dispatcherPhone);
            }
            case "geo.gisSearch": {
                JsonObject options = p.optObject(1);
                JsonElement reverse = options == null ? null : options.get("reverse");
                return search(p.optString(0), reverse == null || reverse.isJsonNull() ? null : reverse.getAsString());
            }
            case "client.getOrderPrice": {
                Tariff t = s.tariff(p.integer(2));
                double meters = routeMeters(Addr.fromWire(p.object(0)), addrs(p.objects(6)), Addr.fromWire(p.object(1)));
                return new JsonPrimitive(s.price(t, p.integers(3), meters));
            }
            case "client.place_order":
                return new JsonPrimitive(placeOrder(p, now));
            case "client.getOrderInfo": {
                Order o = s.order(p.integer(0));
                return obj("id_order", o.id, "id_state", o.idState, "state", s.statusName(o.idState),
                        "Address_start", o.from.toJson(), "Address_end", o.to.toJson(),
                        "extra_routes", rows(o.stops, a -> true, Addr::toJson), "date_start", Times.local(o.start),
                        "date_end", o.finished == 0 ? null : Times.local(o.finished), "finish_price", o.price,
                        "comment", o.comment, "id_town", o.townId);
            }
            case "client.getOrderTrack": {
                Order o = s.order(p.integer(0));
                Driver d = o.driverId == null ? null : s.drivers.get(o.driverId);
                return d == null || d.lat == null ? JsonNull.INSTANCE : obj("lat", d.lat, "lon", d.lon, "speed", d.speed);
            }
            case "client.getOrderMessage": {
                Order o = s.order(p.integer(0));
                Long since = p.optDate(2);
                return rows(o.messages, m -> since == null || m.at > since,
                        m -> obj("id_message", m.id, "content", m.content, "datetime", Times.local(m.at)));
            }
            case "client.cancelOrder":
                return new JsonPrimitive(cancel(s.order(p.integer(0)), now));
            case "client.setFeedBack": {
                Order o = s.order(p.integer(0));
                int rating = p.integer(2);
                if (rating < 1 || rating > 5) {
                    return new JsonPrimitive(false);
                }
                o.feedback = p.optString(1);
                o.rating = rating;
                return new JsonPrimitive(true);
            }
            case "client.getClientOrderList": {
                Client c = s.client(p.integer(0));
                Long since = p.optDate(1);
                List<Order> list = new ArrayList<>(s.orders.values());
                list.sort(Comparator.comparingLong((Order o) -> -o.created));
                return rows(list, o -> o.clientId != null && o.clientId == c.id && (since == null || o.created > since),
                        o -> idOrder(o.id));
            }
            case "client.getFavoritePlaces": {
                int client = s.client(p.integer(0)).id;
                return rows(s.favorites.values(), f -> f.clientId == client, f -> obj("id_favorite_place", f.id,
                        "address_name", f.name, "Address", f.address.toJson()));
            }
            case "client.setFavoritePlaces": {
                Favorite f = new Favorite();
                f.clientId = s.client(p.integer(0)).id;
                f.name = p.optString(1);
                f.address = Addr.fromWire(p.object(2));
                f.id = s.nextFavoriteId++;
                s.favorites.put(f.id, f);
                return new JsonPrimitive(true);
            }
            case "client.updateFavoritePlaces": {
                Favorite f = s.favorites.get(p.integer(0));
                if (f != null) {
                    f.address = Addr.fromWire(p.object(2));
                    f.name = p.optString(1);
                }
                return new JsonPrimitive(f != null);
            }
            case "client.deleteFavoritePlaces":
                return new JsonPrimitive(s.favorites.remove(p.integer(0)) != null);
            case "paymaster.getTotalCost": {
                s.client(p.integer(0));
                Order o = s.order(p.integer(1));
                return obj("url", server.baseUrl() + "/pay", "Webmoney", String.valueOf(o.price),
                        "data", "order=" + o.id + "&amount=" + o.price);
            }
            case "client.refuseEPayment": {
                Order o = s.order(p.integer(0));
                if (o.idState == COMPLETED || o.idState == CANCELLED) {
                    return new JsonPrimitive(false);
                }
                o.payment = "cash";
                if (o.idState == AWAITING_CASHLESS) {
                    s.setState(o, AWAITING_CASH, now);
                }
                return new JsonPrimitive(true);
            }
            case "paymaster.getAuthCode":
                if (p.string(0).trim().isEmpty()) {
                    throw RpcException.params("an address is needed");
                }
                return new JsonPrimitive(s.newToken().substring(0, 12));
            default:
                throw new RpcException(RpcException.METHOD_NOT_FOUND, "Method not found");
        }
    }

    /** Finds or creates the client with this phone and sends it a new 4-digit code. */
    private int register(String phone, String name) {
        if (phone.isEmpty()) {
            throw RpcException.params("a phone is needed");
        }
        Client c = find(s.clients.values(), each -> each.phone.equals(phone));
        if (c == null) {
            c = new Client();
            c.id = s.newUserId();
            c.phone = phone;
            s.clients.put(c.id, c);
        }
        if (name != null && !name.trim().isEmpty()) {
            c.name = name.trim();
        }
        c.smsCode = String.format("%04d", s.random.nextInt(10000));
        System.out.println("SMS to " + phone + ": " + c.smsCode);
        return c.id;
    }

    /** A correct code is used up and opens a session for the client's phone. */
    private JsonObject checkCode(Client c, String code) {
        boolean correct = c.smsCode != null && c.smsCode.equals(code.trim());
        if (correct) {
            c.smsCode = null;
        }
        return obj("result", correct, "authenticator", correct ? s.openSession(c.phone) : null);
    }

    /** Addresses containing every word of the text; with a reverse "lon,lat", nearest first. */
    private JsonObject search(String text, String reverse) {
        boolean hasText = text != null && !text.trim().isEmpty();
        String[] words = hasText ? text.toLowerCase(Locale.ROOT).trim().split("[\\s,]+") : new String[0];
        List<Addr> found = new ArrayList<>();
        for (Addr a : s.seed.addresses) {
            String haystack = a.text().toLowerCase(Locale.ROOT);
            boolean all = hasText || reverse != null;
            for (String w : words) {
                all &= haystack.contains(w);
            }
            if (all) {
                found.add(a);
            }
        }
        if (reverse != null) {
            double lon;
            double lat;
            try {
                String[] lonLat = reverse.split(",");
                lon = Double.parseDouble(lonLat[0].trim());
                lat = Double.parseDouble(lonLat[1].trim());
            } catch (RuntimeException e) {
                throw RpcException.params("reverse must be \"lon,lat\"");
            }
            found.sort(Comparator.comparingDouble((Addr a) -> meters(lat, lon, a.lat, a.lon)));
            found = found.subList(0, Math.min(hasText ? found.size() : 1, found.size()));
        }
        JsonArray list = rows(found.subList(0, Math.min(SEARCH_LIMIT, found.size())), a -> true,
                a -> obj("name", a.text(), "centroid", "POINT(" + a.lon + " " + a.lat + ")", "attributes",
                        obj("city", nz(a.town), "street", nz(a.street), "number", nz(a.house))));
        return obj("result", list);
    }

    /**
     * place_order's 17 positions, by the Method's setters: 0 town, 1 client, 2 tariff, 3 from,
     * 4 to, 5 date, 6 option ids, 7 comment, 8 payment type id (2 = cashless), 9 device info,
     * 10 price (the server computes its own), 11 taxi, 12 taxi source, 13 is cashless,
     * 14 taxi commission, 15 porch, 16 stops. Unused positions are not read.
     */
    private int placeOrder(Params p, long now) {
        Town town = s.town(p.integer(0));
        Client c = s.client(p.integer(1));
        Tariff t = s.tariff(p.integer(2));
        if (town == null || t.townId != town.idTown) {
            throw RpcException.params("no such tariff in that town");
        }
        Order o = new Order();
        o.townId = town.idTown;
        o.tariffId = t.id;
        o.clientId = c.id;
        o.clientName = c.name;
        o.clientPhone = c.phone;
        o.from = Addr.fromWire(p.object(3));
        o.to = Addr.fromWire(p.object(4));
        Long date = p.optDate(5);
        o.options = p.integers(6);
        o.comment = p.optString(7);
        Integer payType = p.optInteger(8);
        boolean cashless = (!p.isNull(13) && p.bool(13)) || (payType != null && payType == 2);
        o.payment = cashless ? "cashless" : "cash";
        o.porch = p.optString(15);
        o.stops = addrs(p.objects(16));
        o.price = s.price(t, o.options, routeMeters(o.from, o.stops, o.to));
        o.start = date == null ? now : date;
        o.nearest = o.start - now <= URGENT_WINDOW_MS;
        o.created = now;
        o.idState = OPEN;
        o.id = s.newOrderId();
        s.orders.put(o.id, o);
        s.addMessage(o, now, "Заказ принят, ищем водителя");
        return o.id;
    }

    private boolean cancel(Order o, long now) {
        if (o.idState == COMPLETED || o.idState == CANCELLED) {
            return false;
        }
        Driver d = o.driverId == null ? null : s.drivers.get(o.driverId);
        if (d != null && d.currentOrder != null && d.currentOrder == o.id) {
            d.currentOrder = null;
        }
        o.finished = now;
        s.setState(o, CANCELLED, now);
        return true;
    }

    private static List<Addr> addrs(List<JsonObject> wire) {
        List<Addr> list = new ArrayList<>();
        for (JsonObject o : wire) {
            list.add(Addr.fromWire(o));
        }
        return list;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
