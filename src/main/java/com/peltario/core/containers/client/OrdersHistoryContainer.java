/*
 * Extracts one order id per entry of an orders-history response into a list that is cleared on
 * every fill; a null schema leaves the list empty.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.OrdersHistoryResponseSchema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class OrdersHistoryContainer extends Container<OrdersHistoryResponseSchema> {

    private final ArrayList<Integer> mOrders = new ArrayList<>();

    @Override
    public void fillFromSchema(OrdersHistoryResponseSchema schema) {
        mOrders.clear();
        if (schema == null) {
            return;
        }

        List<OrdersHistoryResponseSchema.OrderIdSchema> resultList = schema.getResult();
        if (resultList != null) {
            for (OrdersHistoryResponseSchema.OrderIdSchema orderArray : resultList) {
                // Only the first element of each id array is kept, and null or empty arrays are
                // skipped: arrays [7, 9], [] and [3] give [7, 3].
                if (orderArray.mOrderId != null && orderArray.mOrderId.length > 0) {
                    mOrders.add(orderArray.mOrderId[0]);
                }
            }
        }
    }

    /**
     * Read-only view over mOrders; getOrdersList returns the same list, which callers can change.
     */
    public Collection<Integer> getOrdersCollection() {
        return Collections.unmodifiableCollection(mOrders);
    }

    public List<Integer> getOrdersList() {
        return mOrders;
    }

}
