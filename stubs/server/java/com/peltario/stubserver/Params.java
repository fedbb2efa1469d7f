// Stand-in for the taxi service's JSON-RPC API server (not the real one): positional params.
package com.peltario.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Typed reads of a positional "params" array; a bad value is an "Invalid params" error. */
class Params {

    private final JsonArray array;

    Params(JsonArray array) {
        this.array = array == null ? new JsonArray() : array;
    }

    boolean isNull(int i) {
        return i >= array.size() || array.get(i).isJsonNull();
    }

    JsonElement get(int i) {
        if (isNull(i)) {
            throw RpcException.params("param " + i + " is missing");
        }
        return array.get(i);
    }

    private static RpcException bad(int i, String what) {
        return RpcException.params("param " + i + " must be " + what);
    }

    int integer(int i) {
        JsonElement e = get(i);
        try {
            double d = e.getAsDouble();
            if (d == Math.rint(d)) {
                return (int) d;
            }
        } catch (RuntimeException ignored) {
            // falls through to the error below
        }
        throw bad(i, "a whole number");
    }

    Integer optInteger(int i) {
        return isNull(i) ? null : integer(i);
    }

    double number(int i) {
        try {
            return get(i).getAsDouble();
        } catch (RuntimeException e) {
            throw bad(i, "a number");
        }
    }

    String string(int i) {
        JsonElement e = get(i);
        if (!e.isJsonPrimitive()) {
            throw bad(i, "a string");
        }
        return e.getAsString();
    }

    String optString(int i) {
        return isNull(i) ? null : string(i);
    }

    boolean bool(int i) {
        JsonElement e = get(i);
        if (!e.isJsonPrimitive() || !e.getAsString().matches("true|false")) {
            throw bad(i, "true or false");
        }
        return Boolean.parseBoolean(e.getAsString());
    }

    JsonObject object(int i) {
        JsonElement e = get(i);
        if (!e.isJsonObject()) {
            throw bad(i, "an object");
        }
        return e.getAsJsonObject();
    }

    JsonObject optObject(int i) {
        return isNull(i) ? null : object(i);
    }

    /** A request date ("yyyy-MM-dd HH:mm:ssssssZ") as epoch ms, or null. */
    Long optDate(int i) {
        Long ms = isNull(i) ? null : Times.parseRequest(string(i));
        if (ms == null && !isNull(i)) {
            throw bad(i, "a date");
        }
        return ms;
    }

    /** An array of whole numbers; null reads as empty. */
    List<Integer> integers(int i) {
        Params inner = inner(i);
        List<Integer> list = new ArrayList<>();
        for (int k = 0; k < inner.array.size(); k++) {
            list.add(inner.integer(k));
        }
        return list;
    }

    /** An array of objects (points or addresses); null reads as empty. */
    List<JsonObject> objects(int i) {
        Params inner = inner(i);
        List<JsonObject> list = new ArrayList<>();
        for (int k = 0; k < inner.array.size(); k++) {
            list.add(inner.object(k));
        }
        return list;
    }

    private Params inner(int i) {
        if (!isNull(i) && !get(i).isJsonArray()) {
            throw bad(i, "an array");
        }
        return new Params(isNull(i) ? null : get(i).getAsJsonArray());
    }
}
