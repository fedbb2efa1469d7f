/*
 * Holds the list of addresses from a search response's result.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.AddressContainer;
import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GisSearchResponseSchema;

import java.util.ArrayList;
import java.util.List;

public class GisSearchDataContainer extends Container<GisSearchResponseSchema> {

    private List<AddressContainer> mData = new ArrayList<>();

    @Override
    public void fillFromSchema(GisSearchResponseSchema schema) {
        // Replaces the list reference with the one getResultAddresses returns rather than adding
        // to the existing list. The initial empty list is only seen before the first fill, and the
        // result must be non-null.
        mData = schema.getResult().getResultAddresses();
    }

    public List<AddressContainer> getData() {
        return mData;
    }
}
