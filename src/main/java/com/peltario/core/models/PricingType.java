/*
 * Lists the pricing modes, each with a numeric id and a name used by the API. A static map from
 * name to constant, built once from `values()`, turns incoming names back into constants. Any name
 * that is not known becomes `UNKNOWN`.
 */
package com.peltario.core.models;

import java.util.HashMap;

public enum PricingType {


    // Constants.
    Fixed      (1, "fixed"),
    Taximeter  (2, "taximeter"),
    UNKNOWN    (0, ""),
    // End.

    ;


    private static final HashMap<String, PricingType> sTypesByName = new HashMap<>();
    static {

        // Fills the map.
        final PricingType[] types = PricingType.values();
        for (PricingType type : types) {
            sTypesByName.put(type.getName(), type);
        }

    }
    /**
     * A null or unrecognised name yields `UNKNOWN`, never null.
     */
    public static PricingType getTypeWithName(String name) {
        final PricingType type = sTypesByName.get(name);
        return (type == null ? UNKNOWN : type);
    }


    private final Integer mId;
    private final String mName;


    PricingType(Integer id, String apiName) {
        mId = id;
        mName = apiName;
    }


    public Integer getId() {
        return mId;
    }


    /**
     * Picks by ordinal, not id. `Taximeter` is ordinal 1, so it needs an array of at least two
     * elements. A shorter array gives null.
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
