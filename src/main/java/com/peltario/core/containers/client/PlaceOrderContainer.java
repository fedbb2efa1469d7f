/*
 * Holds the order identifier from a place-order response. fillFromSchema copies the schema's
 * result unchanged, so the schema must not be null, though the identifier itself may be.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.PlaceOrderResponseSchema;

/**
 * Контейнер для хранения id заказа
 */
public class PlaceOrderContainer extends Container<PlaceOrderResponseSchema> {
    private Integer mOrderId;

    @Override
    public void fillFromSchema(PlaceOrderResponseSchema schema) {
        mOrderId = schema.getResult();
    }

    /**
     * @return Идентификатор заказа
     */
    public Integer getOrderId() {
        return mOrderId;
    }
}
