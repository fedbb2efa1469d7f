/*
 * Builds one OrderInfoContainer per order in an orders response, reusing the single-order fill,
 * and keeps the orders in response order.
 */
package com.peltario.core.containers.driver;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.driver.response.OrderInfoResponseSchema;
import com.peltario.core.schemas.driver.response.OrdersResponseSchema;

import java.util.LinkedList;
import java.util.List;

public class OrderContainer extends Container<OrdersResponseSchema> {
    private List<OrderInfoContainer> mOrders = new LinkedList<OrderInfoContainer>();

    /**
     * Метод заполняет контейнер из схемы
     *
     * @param ordersResponseSchema -- схема
     */
    @Override
    public void fillFromSchema(OrdersResponseSchema ordersResponseSchema) {
        // Cleared first so a second fill replaces the earlier orders instead of adding to them.
        mOrders.clear();
        for(OrderInfoResponseSchema.OrderInfo orderInfo : ordersResponseSchema.getResult()) {
            OrderInfoContainer orderInfoContainer = new OrderInfoContainer();
            // This overload returns early on a null entry, so that entry still adds an unfilled
            // container.
            orderInfoContainer.fillFromSchema(orderInfo);
            mOrders.add(orderInfoContainer);
        }
    }

    public List<OrderInfoContainer> getOrders(){
        return mOrders;
    }
}
