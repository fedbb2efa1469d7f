/*
 * Collects the order id of each Order in a client order-list response into one list, in response
 * order, and clears and refills that list on every fill.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GetClientOrderListResponseSchema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * List of order ids
 */
public class GetClientOrderListDataContainer
        extends Container<GetClientOrderListResponseSchema> {

    private final List<Integer> mOrderIds = new ArrayList<>();

    @Override
    public void fillFromSchema(GetClientOrderListResponseSchema jsonObject) {
        // Clearing first keeps ids from an earlier response out of the list. The schema and its
        // result list must be non-null.
        mOrderIds.clear();
        for (GetClientOrderListResponseSchema.Order order : jsonObject.getResult()) {
            mOrderIds.add(order.getOrderId());
        }
    }

    /**
     * Read-only view over the same list, so it shows the ids from later fills; getOrderListIds
     * hands out the list itself, which callers can change.
     */
    public Collection<Integer> getOrderIds() {
        return Collections.unmodifiableCollection(mOrderIds);
    }

    public List<Integer> getOrderListIds() {
        return mOrderIds;
    }
}
