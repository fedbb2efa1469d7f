/*
 * Lists the payment kinds, each with a numeric id and a name used by the API. A static map built
 * once from `values()` lets incoming names be turned back into constants. Any name that is not
 * known becomes `UNKNOWN`.
 */
package com.peltario.core.models;

import java.util.HashMap;

public enum PaymentType {


    // Constants.
    Cash(1, "cash"),
    Cashless(2, "cashless"),
    Promo(3, "promo"),
    CorporateCashless(4, "corporate_cashless"),
    UNKNOWN(0, ""),
    // End.

    ;


    /**
     * Keyed by API name. It is filled once in the static block and only read afterwards.
     */
    private static final HashMap<String, PaymentType> sTypesByName = new HashMap<>();
    static {

        // Fills the map.
        final PaymentType[] types = PaymentType.values();
        for (PaymentType type : types) {
            sTypesByName.put(type.getName(), type);
        }

    }
    /**
     * A null or unrecognised name returns `UNKNOWN` rather than null. `HashMap.get(null)` simply
     * misses.
     */
    public static PaymentType getTypeWithName(String name) {
        final PaymentType type = sTypesByName.get(name);
        return (type == null ? UNKNOWN : type);
    }


    private final Integer mId;
    private final String mName;


    PaymentType(Integer id, String apiName) {
        mId = id;
        mName = apiName;
    }


    public Integer getId() {
        return mId;
    }


    /**
     * Indexes `options` by declaration order (the ordinal), not by id. For example, `Promo` has
     * ordinal 2, so with a two-element array the result is null. A null `options` array throws.
     */
    public <T> T select(T[] options) {

        // Performs target selection.
        final T result;
        final int ordinal = this.ordinal();
        if (ordinal >= options.length) {
            result = null;
        } else {
            result = options[ordinal];
        }
        // End.

        return result;
    }


    public String getName() {
        return mName;
    }


}
