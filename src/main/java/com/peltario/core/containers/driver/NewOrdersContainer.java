package com.peltario.core.containers.driver;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.driver.response.NewOrdersResponseSchema;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds one NewOrderContainer per schema entry, in list order. getFirstId hands out the first one.
 */
public class NewOrdersContainer extends Container<NewOrdersResponseSchema> {
    private final ArrayList<NewOrderContainer> mIds = new ArrayList<NewOrderContainer>();

    /**
     * Метод заполняет контейнер из схемы
     *
     * @param newOrdersResponseSchema -- схема
     */
    @Override
    public void fillFromSchema(NewOrdersResponseSchema newOrdersResponseSchema) {
        // Cleared before the null checks, so a null schema or null result leaves the container
        // empty instead of keeping the previous orders.
        mIds.clear();

        if (newOrdersResponseSchema == null || newOrdersResponseSchema.getResult() == null)
            return;

        // A null entry still adds a container, with every field null, because the inner
        // fillFromSchema returns early on null.
        for(NewOrdersResponseSchema.OrderIdSchema schema : newOrdersResponseSchema.getResult()) {
            NewOrderContainer container = new NewOrderContainer();
            container.fillFromSchema(schema);
            mIds.add(container);
        }
    }

    /**
     * Получить первый контейнер с заказом из списка.
     * null если контейнеров нет
     *
     * @return контейнер или null
     */
    public NewOrderContainer getFirstId() {
        return haveOrders() ? mIds.get(0) : null;
    }

    /**
     * Проверка наличия контейнеров с заказами
     *
     * @return true если хотя бы 1 контейнер с заказом имеется, иначе false
     */
    public boolean haveOrders() {
        return mIds.size() > 0;
    }

    /**
     * Copies one order's fields unchanged. Any value the schema leaves null stays null here.
     */
    public static class NewOrderContainer extends Container<NewOrdersResponseSchema.OrderIdSchema> {
        private Integer mOrderId;
        private Date mAssignmentDate;
        private Long mAutorefuseTimoutMillis;
        private Long mAssignmentTimeMillis;
        private Long mCurrentServerTime;
        private Integer mMetersToPoint;
        private Integer mMinutesToPoint;

        /**
         * Метод заполняет контейнер из схемы
         *
         * @param rs -- схема
         */
        @Override
        public void fillFromSchema(NewOrdersResponseSchema.OrderIdSchema rs) {
            // A null schema leaves every field as it was, which is null on a fresh container.
            if (rs == null)
                return;

            mOrderId = rs.mOrderId;
            mAssignmentDate = rs.mAssignmentDate;
            // The schema's mTimeoutMillis is stored under the autorefuse name and read back
            // through getAutorefuseTimoutMillis.
            mAutorefuseTimoutMillis = rs.mTimeoutMillis;
            mMetersToPoint = rs.mMetersToPoint;
            mMinutesToPoint = rs.mMinutesToPoint;
            // Both millisecond values come from the same response, so their difference uses the
            // server clock. For example, 10000 and 25000 give 15000 ms since assignment.
            mAssignmentTimeMillis = rs.mAssignmentTimeMillis;
            mCurrentServerTime = rs.mCurrentServerTime;
        }

        /**
         * Получить ID заказа
         *
         * @return ID заказа
         */
        public Integer getOrderId() {
            return mOrderId;
        }

        /**
         * Получить время привязки заказа
         *
         * @return время привязки заказа
         */
        public Date getAssignmentDate() {
            return mAssignmentDate;
        }

        /**
         * Получить таймаут отказа
         *
         * @return таймаут отказа
         */
        public Long getAutorefuseTimoutMillis() {
            return mAutorefuseTimoutMillis;
        }

        /**
         * Получить время привязки заказа в миллисекундах
         *
         * @return время привязки заказа в миллисекундах
         */
        public Long getAssignmentTimeMillis() {
            return mAssignmentTimeMillis;
        }

        /**
         * Получить текущее время сервера в миллисекундах
         *
         * @return текущее время сервера в миллисекундах
         */
        public Long getCurrentServerTimeMillis(){
            return mCurrentServerTime;
        }

        /**
         * Получить прогноз расстояния до точки подачи (в метрах)
         *
         * @return расстояние до точки подачи
         */
        public Integer getMetersToPoint() {
            return mMetersToPoint;
        }

        /**
         * Получить прогноз времени до точки подачи (в минутах)
         *
         * @return время до точки подачи
         */
        public Integer getMinutesToPoint() {
            return mMinutesToPoint;
        }
    }
}
