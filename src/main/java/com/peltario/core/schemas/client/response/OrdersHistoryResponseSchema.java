/*
 * Describes a response whose payload is a list of entries, each holding the raw "id_order" array;
 * GetClientOrderListResponseSchema reads the same key but exposes only its first element.
 */
package com.peltario.core.schemas.client.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;

import java.util.List;

public class OrdersHistoryResponseSchema extends ResponseSchema<List<OrdersHistoryResponseSchema.OrderIdSchema>> {
    public static class OrderIdSchema {
        @SerializedName("id_order")
        public Integer[] mOrderId;
    }
}
