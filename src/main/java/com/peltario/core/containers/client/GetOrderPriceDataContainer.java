/*
 * Stores the integer price from a price response result. Each fill overwrites mPrice, the schema
 * must be non-null, and a null result leaves the price null.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GetOrderPriceResponseSchema;

public class GetOrderPriceDataContainer extends Container<GetOrderPriceResponseSchema> {

    public Integer mPrice;

    @Override
    public void fillFromSchema(GetOrderPriceResponseSchema schema) {
        mPrice = schema.getResult();
    }

    public Integer getPrice() {
        return mPrice;
    }
}
