// Stand-in for the taxi service's JSON-RPC API server (not the real one): the driver calls.
package com.peltario.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static com.peltario.stubserver.State.*;

/** The "driver." and "logic." methods. */
final class DriverApi {

    /** Returning an order within this many minutes of its start reaches the penalty border. */
    static final int PENALTY_BORDER_MINUTES = 3;
    /**
     * The return penalty rule: with fewer than PENALTY_BORDER_MINUTES left before the order's
     * start (or the start already past, as for an urgent order), border_reached is true and the
     * cost is PENALTY_COST; earlier returns cost nothing. A return charges the cost to the
     * driver's balance.
     */
    static final int PENALTY_COST = 100;
    /** Within this distance of a stop during the trip, the next stop becomes the current one. */
    static final double STOP_REACHED_METERS = 100;
    /** driver.acceptOrder's refusal of an order no longer offered to the driver or no longer open. */
    static final String ORDER_UNAVAILABLE = "Заказ уже недоступен";

    private final State s;
    private final StubServer server;

    DriverApi(State s, StubServer server) {
        this.s = s;
        this.server = server;
    }

    JsonElement call(String method, Params p, long now) {
        switch (method) {
            case "logic.getServerTime":
                return obj("serverLocalTime", Times.reply(now));
            case "driver.getDriverInfo": {
                Driver d = s.driver(p.integer(0));
                return obj("name", d.name, "surname", d.surname, "patronymic", d.patronymic, "phoneNumber", d.phone,
                        "car_model", d.carModel, "car_number", d.carNumber, "car_color", d.carColor,
                        "licence_number", d.licenceNumber, "balance", d.balance, "status", d.online ? "online" : "offline",
                        "options", rows(d.options, id -> true, JsonPrimitive::new), "taxiName", d.taxiName);
            }
            case "driver.setOnline": {
                Driver d = s.driver(p.integer(0));
                d.online = p.bool(1);
                d.offerOrder = d.online ? d.offerOrder : null;
                return new JsonPrimitive(true);
            }
            case "driver.setTrack":
                setTrack(p.optInteger(0), s.driver(p.integer(1)), Addr.fromWire(p.object(2)), p.isNull(3) ? 0 : p.number(3));
                return new JsonPrimitive(true);
            case "driver.setPushID":
                s.driver(p.integer(0)).pushIds.add(p.string(1));
                return new JsonPrimitive(true);
            case "driver.unsetPushID":
                s.driver(p.integer(0)).pushIds.remove(p.string(1));
                return new JsonPrimitive(true);
            case "driver.getNewOrderListV2":
                return newOrders(s.driver(p.integer(0)), now);
            case "driver.acceptOrder": {
                Order o = s.order(p.integer(0));
                Driver d = s.driver(p.integer(1));
                if (d.offerOrder == null || d.offerOrder != o.id || !take(o, d, now)) {
                    throw new RpcException(RpcException.REFUSED, ORDER_UNAVAILABLE);
                }
                return new JsonPrimitive(true);
            }
            case "driver.refuseOrder": {
                Order o = s.order(p.integer(0));
                Driver d = s.driver(p.integer(1));
                d.refused.add(o.id);
                d.offerOrder = d.offerOrder != null && d.offerOrder == o.id ? null : d.offerOrder;
                return new JsonPrimitive(true);
            }
            case "driver.getCurrentOrderV3": {
                Driver d = s.driver(p.integer(0));
                return d.currentOrder == null ? JsonNull.INSTANCE : orderInfo(s.order(d.currentOrder), d.id, d.lat, d.lon, now);
            }
            case "driver.getOrderInfoV2": {
                Order o = s.order(p.integer(0));
                Driver d = s.driver(p.integer(1));
                return orderInfo(o, d.id, d.lat, d.lon, now);
            }
            case "driver.getStatusListForOrderV2": {
                int state = s.order(p.integer(0)).idState;
                JsonArray list = new JsonArray();
                if (next(state) != 0) {
                    list.add(obj("id_state_group", s.statusGroup(next(state)), "id_state", next(state), "name_state", label(state)));
                }
                return list;
            }
            case "driver.setStatus":
                return new JsonPrimitive(setStatus(s.driver(p.integer(0)), p.integer(1), s.order(p.integer(2)), now));
            case "driver.getPotentialOrders": {
                Driver d = s.driver(p.integer(0));
                String urgency = p.string(1);
                String ordering = p.string(2);
                if (!urgency.matches("express|preliminary") || !ordering.matches("time|distance")) {
                    throw RpcException.params("urgency is express or preliminary, ordering time or distance");
                }
                boolean express = urgency.equals("express");
                return orderList(d, o -> o.idState == OPEN && s.isUrgent(o, now) == express,
                        ordering.equals("distance"), p.optObject(3), now);
            }
            case "driver.getPreliminaryOrders": {
                Driver d = s.driver(p.integer(0));
                return orderList(d, o -> o.idState == BOOKED && o.driverId != null && o.driverId == d.id,
                        false, p.optObject(1), now);
            }
            case "driver.acceptPotentialOrder":
                return new JsonPrimitive(acceptPotential(s.driver(p.integer(0)), s.order(p.integer(1)), now));
            case "driver.returnOrder":
                return new JsonPrimitive(returnOrder(s.order(p.integer(0)), s.driver(p.integer(1)), now));
            case "driver.getCompleteOrders": {
                Driver d = s.driver(p.integer(0));
                List<Order> list = new ArrayList<>(s.orders.values());
                list.sort(Comparator.comparingLong((Order o) -> -o.finished));
                return rows(list, o -> o.idState == COMPLETED && o.driverId != null && o.driverId == d.id,
                        o -> idOrder(o.id));
            }
            case "driver.getMessages": {
                Driver d = s.driver(p.integer(0));
                Long since = p.optDate(1);
                return rows(s.seed.driverMessages, m -> (m.driverId == null || m.driverId == d.id)
                        && (since == null || m.at > since), m -> obj("datetime", Times.reply(m.at),
                        "content", m.content, "id_sender", m.senderId, "id_message", m.id));
            }
            case "driver.getPayURL": {
                Driver d = s.driver(p.integer(0));
                int amount = p.integer(1);
                if (amount <= 0) {
                    throw RpcException.params("the amount must be positive");
                }
                return obj("url", server.baseUrl() + "/pay", "data", "driver=" + d.id + "&amount=" + amount);
            }
            default:
                throw new RpcException(RpcException.METHOD_NOT_FOUND, "Method not found");
        }
    }

    /** Keeps the last position and speed; during the trip a stop reached moves on to the next one. */
    private void setTrack(Integer orderId, Driver d, Addr at, double speed) {
        d.lat = at.lat;
        d.lon = at.lon;
        d.speed = speed;
        Order o = orderId == null ? null : s.orders.get(orderId);
        if (o != null && o.idState == TRIP && o.driverId != null && o.driverId == d.id && o.currentStop < o.stops.size()
                && distance(at.lat, at.lon, o.stops.get(o.currentStop)) <= STOP_REACHED_METERS) {
            o.currentStop++;
        }
    }

    /** The driver's one offer: kept while it lasts, else the nearest open urgent order not yet refused. */
    private JsonArray newOrders(Driver d, long now) {
        JsonArray list = new JsonArray();
        if (!d.online || d.currentOrder != null) {
            return list;
        }
        if (d.offerOrder == null) {
            Order best = null;
            for (Order o : s.orders.values()) {
                if (o.idState == OPEN && s.isUrgent(o, now) && !d.refused.contains(o.id)
                        && (best == null || distance(d.lat, d.lon, o.from) < distance(d.lat, d.lon, best.from))) {
                    best = o;
                }
            }
            if (best == null) {
                return list;
            }
            d.offerOrder = best.id;
            d.offerAt = now;
        }
        double m = distance(d.lat, d.lon, s.order(d.offerOrder).from);
        list.add(obj("id_order", d.offerOrder, "setOnDriverAt", Times.reply(d.offerAt), "setOnDriverAtUnixTime", d.offerAt,
                "auto_refused_after_ms", OFFER_MS, "currentUnixTime", now,
                "meters_to_point", Math.round(m), "minutes_to_point", minutes(m)));
        return list;
    }

    /** Makes an open order the driver's current one, on the way; false when it is taken or the driver busy. */
    private boolean take(Order o, Driver d, long now) {
        if (o.idState != OPEN || d.currentOrder != null) {
            return false;
        }
        o.driverId = d.id;
        d.currentOrder = o.id;
        d.offerOrder = null;
        s.addMessage(o, now, acceptedText(d));
        s.setState(o, ON_THE_WAY, now);
        return true;
    }

    private static String acceptedText(Driver d) {
        return "Заказ принял водитель " + join(d.name + " " + d.surname, d.carColor + " " + d.carModel, d.carNumber);
    }

    /**
     * The status flow: on the way (2) → waiting (3) → trip (4) → 1, which moves a cash order to
     * awaiting cash (30001) and a cashless one to awaiting cashless (30000); awaiting cash → 1
     * completes the order. Awaiting cashless offers nothing (see State.tick).
     */
    private static int next(int state) {
        return state == ON_THE_WAY ? WAITING : state == WAITING ? TRIP
                : state == TRIP || state == AWAITING_CASH ? COMPLETED : 0;
    }

    /** The button text for the one step out of a state. */
    private static String label(int state) {
        return state == ON_THE_WAY ? "На месте" : state == WAITING ? "Клиент в машине"
                : state == TRIP ? "Завершить поездку" : "Оплата получена";
    }

    private boolean setStatus(Driver d, int status, Order o, long now) {
        if (o.driverId == null || o.driverId != d.id || next(o.idState) == 0 || next(o.idState) != status) {
            return false;
        }
        if (o.idState == TRIP) {
            o.awaitingSince = now;
            s.setState(o, "cashless".equals(o.payment) ? AWAITING_CASHLESS : AWAITING_CASH, now);
        } else if (status == COMPLETED) {
            o.finished = now;
            d.currentOrder = null;
            s.setState(o, COMPLETED, now);
        } else {
            o.currentStop = 0;
            s.setState(o, status, now);
        }
        return true;
    }

    /** Orders sorted by start time or by distance from the point, with distances from that point. */
    private JsonArray orderList(Driver d, Predicate<Order> keep, boolean byDistance,
                                JsonObject point, long now) {
        Addr at = point == null ? null : Addr.fromWire(point);
        Double lat = at == null || at.lat == 0 && at.lon == 0 ? null : at.lat;
        Double lon = lat == null ? null : at.lon;
        List<Order> list = new ArrayList<>(s.orders.values());
        list.sort(byDistance ? Comparator.comparingDouble((Order o) -> distance(lat, lon, o.from))
                : Comparator.comparingLong((Order o) -> o.start));
        return rows(list, keep, o -> orderInfo(o, d.id, lat, lon, now));
    }

    private boolean acceptPotential(Driver d, Order o, long now) {
        if (o.idState != OPEN || s.isUrgent(o, now)) {
            return take(o, d, now);
        }
        o.driverId = d.id;
        s.addMessage(o, now, acceptedText(d));
        s.setState(o, BOOKED, now);
        return true;
    }

    private boolean returnOrder(Order o, Driver d, long now) {
        if (o.driverId == null || o.driverId != d.id || o.idState != BOOKED && o.idState != ON_THE_WAY && o.idState != WAITING) {
            return false;
        }
        d.balance -= penaltyReached(o, now) ? PENALTY_COST : 0;
        d.currentOrder = d.currentOrder != null && d.currentOrder == o.id ? null : d.currentOrder;
        d.refused.add(o.id);
        o.driverId = null;
        o.idState = OPEN;
        s.addMessage(o, now, "Водитель отказался от заказа, ищем другого");
        return true;
    }

    private static boolean penaltyReached(Order o, long now) {
        return o.start - now < PENALTY_BORDER_MINUTES * MINUTE;
    }

    /** OrderInfo's options are an array of arrays of names; each option is one inner array. */
    private static JsonArray oneName(String name) {
        JsonArray one = new JsonArray();
        one.add(name);
        return one;
    }

    /** Meters from a position to an address, 0 when the position is unknown. */
    private static double distance(Double lat, Double lon, Addr a) {
        return lat == null || lon == null ? 0 : meters(lat, lon, a.lat, a.lon);
    }

    /** The driver's OrderInfo; distances to the next point are taken from (lat, lon) when known. */
    private JsonObject orderInfo(Order o, int driverId, Double lat, Double lon, long now) {
        Tariff t = s.tariff(o.tariffId);
        Town town = s.town(o.townId);
        double m = distance(lat, lon, nextPoint(o));
        boolean reached = penaltyReached(o, now);
        return obj("id_order", o.id, "taxi_owner_phone", town == null ? null : town.dispatcherPhone,
                "time", Times.reply(o.start), "is_nearest_time", o.nearest, "id_state", o.idState,
                "state", s.statusName(o.idState), "isAccept", o.driverId != null && o.driverId == driverId,
                "id_driver", o.driverId, "pricing_type", "fixed", "tariff_name", t.name, "pre_bill", String.valueOf(o.price),
                "driver_commission", t.driverCommission, "used_bonus_points", o.usedBonusPoints, "finish_price", o.price,
                "return_order_penalty", obj("border_reached", reached, "border_minutes", PENALTY_BORDER_MINUTES,
                        "cost", reached ? PENALTY_COST : 0),
                "payment_type", o.payment, "client_name", o.clientName, "client_phone", o.clientPhone,
                "town", town == null ? null : town.townName, "Address_start", o.from.toJson(), "porch_start", o.porch,
                "Address_end", o.to.toJson(), "comment", o.comment, "extra_routes", rows(o.stops, a -> true, Addr::toJson),
                "options", rows(o.options, id -> true, id -> oneName(s.option(id).name)),
                "current_extra_route", o.currentStop, "meters_to_next_point", Math.round(m), "minutes_to_next_point", minutes(m));
    }
}
