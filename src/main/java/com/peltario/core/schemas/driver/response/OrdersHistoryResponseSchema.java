/*
 * Response whose result is a list of Order entries; each holds the id_order JSON array and exposes
 * that array's first element through getOrderId.
 */
package com.peltario.core.schemas.driver.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;

import java.util.List;

/**
 * Ответ на запрос get_active_orders
 *
 */

public class OrdersHistoryResponseSchema
        extends ResponseSchema<List<OrdersHistoryResponseSchema.Order>> {
    public static class Order {
        /*
          Известно, что список заказов будет состоять из одного элемента
         */
        @SerializedName("id_order")
        private List<Integer> mOrderIds;

        public Integer getOrderId() {
            // Returns null for a missing or empty array instead of throwing on get(0).
            if (mOrderIds == null || mOrderIds.size() == 0) {
                return null;
            }

            return mOrderIds.get(0);
        }
    }
}
