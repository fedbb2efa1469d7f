/*
 * Turns a status list response into a list of status containers, each holding a state identifier,
 * a state name and a group identifier. fillFromSchema rebuilds the list in place, and both getters
 * return views of that same list.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GetStatusListResponseSchema;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Контейнер для хранения данных о списке статусов
 */
public class StatusListContainer extends Container<GetStatusListResponseSchema> {
    private List<StatusContainer> mStatusList = new LinkedList<>();

    @Override
    public void fillFromSchema(GetStatusListResponseSchema schema) {
        // Reusing and clearing the list means a refill replaces the old statuses. A null schema or
        // a null result produces an empty list, not an exception.
        mStatusList.clear();
        if (schema != null) {
            List<GetStatusListResponseSchema.StatusSchema> schemaStatusList = schema.getResult();
            if (schemaStatusList != null) {
                for (GetStatusListResponseSchema.StatusSchema statusSchema : schemaStatusList) {
                    // Each status entry is copied into its own new container, in result order.
                    StatusContainer statusContainer = new StatusContainer();
                    statusContainer.fillFromSchema(statusSchema);
                    mStatusList.add(statusContainer);
                }
            }
        }
    }

    /**
     * Контейнер для хранения статусов
     */
    public static class StatusContainer extends Container<GetStatusListResponseSchema.StatusSchema> {
        private Integer mStateId;
        private String mStateName;
        private Integer mStateGroupId;

        @Override
        public void fillFromSchema(GetStatusListResponseSchema.StatusSchema schema) {
            // Fields are copied unchanged, including nulls; the entry itself must not be null.
            mStateId = schema.mStateId;
            mStateName = schema.mStateName;
            mStateGroupId = schema.mStateGroupId;
        }

        /**
         * @return Идентификатор статуса
         */
        public Integer getStateId() {
            return mStateId;
        }

        /**
         * @return Название статуса
         */
        public String getStateName() {
            return mStateName;
        }

        /**
         * @return Идентификатор группы статуса
         */
        public Integer getStateGroupId() {
            return mStateGroupId;
        }
    }

    /**
     * @return Неизменяемая коллекция статусов
     */
    public Collection<StatusContainer> getStatusCollection() {
        // A read-only wrapper around the live list, not a snapshot, so it reflects changes made
        // through getStatusList.
        return Collections.unmodifiableCollection(mStatusList);
    }

    /**
     * @return Изменяемый список статусов
     */
    public List<StatusContainer> getStatusList() {
        return mStatusList;
    }
}
