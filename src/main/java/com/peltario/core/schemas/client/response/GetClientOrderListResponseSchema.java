/*
 * Describes a response whose payload is a list of Order entries, each carrying its "id_order"
 * value as a JSON list that getOrderId reduces to one number.
 */
package com.peltario.core.schemas.client.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;

import java.util.List;

public class GetClientOrderListResponseSchema extends ResponseSchema<List<GetClientOrderListResponseSchema.Order>> {

    public static class Order {

        @SerializedName("id_order")
        private List<Integer> mOrderIds;

        public Integer getOrderId() {
            // Returns null when the key is absent or the list is empty; for example, [] gives null
            // and [42, 7] gives 42, so any elements after the first are ignored.
            if (mOrderIds == null || mOrderIds.size() == 0) {
                return null;
            }
            return mOrderIds.get(0);
        }

    }

}
