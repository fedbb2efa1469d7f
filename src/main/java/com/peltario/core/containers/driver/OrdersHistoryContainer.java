package com.peltario.core.containers.driver;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.driver.response.OrdersHistoryResponseSchema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Keeps only the order ids from the history response, in response order.
 */
public class OrdersHistoryContainer extends Container<OrdersHistoryResponseSchema> {
    private final List<Integer> mOrderIds = new ArrayList<Integer>();

    /**
     * Метод заполняет контейнер из схемы
     *
     * @param historyResponseSchema -- схема с данными
     */
    @Override
    public void fillFromSchema(OrdersHistoryResponseSchema historyResponseSchema) {
        // Cleared first, so a refill replaces the ids.
        mOrderIds.clear();
        for(OrdersHistoryResponseSchema.Order o : historyResponseSchema.getResult())
            mOrderIds.add(o.getOrderId());
    }

    /**
     * Получить список ID заказов из истории
     *
     * @return список ID заказов из истории
     */
    public Collection<Integer> getOrderIds() {
        return Collections.unmodifiableCollection(mOrderIds);
    }
}
