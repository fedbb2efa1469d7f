package com.peltario.core.schemas.driver.response;

import com.peltario.core.schemas.ResponseSchema;

import java.util.List;

/**
 * Ответ на запрос orders
 *
 */

public class OrdersResponseSchema
        extends ResponseSchema<List<OrderInfoResponseSchema.OrderInfo>> {
}
