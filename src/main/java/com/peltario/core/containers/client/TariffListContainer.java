/*
 * Turns a tariff list response into a list of tariff containers holding a base tariff identifier,
 * a name and a description. fillFromSchema empties and refills one reused list, and the getters
 * return a read-only view of it or the list itself.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GetTariffListResponseSchema;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Контейнер для хранения списка тарифов
 */
public class TariffListContainer extends Container<GetTariffListResponseSchema> {
    private List<TariffContainer> mTariffList = new LinkedList<>();

    @Override
    public void fillFromSchema(GetTariffListResponseSchema schema) {
        // Clearing first keeps repeated calls from piling up tariffs. A null schema or a null
        // result leaves an empty list.
        mTariffList.clear();
        if (schema != null) {
            List<GetTariffListResponseSchema.TariffSchema> schemaTariffList = schema.getResult();
            if (schemaTariffList != null) {
                for (GetTariffListResponseSchema.TariffSchema tariffSchema : schemaTariffList) {
                    // One new container per tariff entry, added in the order the result list
                    // yields them.
                    TariffContainer tariffContainer = new TariffContainer();
                    tariffContainer.fillFromSchema(tariffSchema);
                    mTariffList.add(tariffContainer);
                }
            }
        }
    }

    /**
     * Контейнер для хранения тарифов
     */
    public static class TariffContainer extends Container<GetTariffListResponseSchema.TariffSchema> {
        private Integer mBaseTariffId;
        private String mBaseTariffName;
        private String mDescription;

        @Override
        public void fillFromSchema(GetTariffListResponseSchema.TariffSchema schema) {
            // Values are copied unchanged; a null entry would fail here.
            mBaseTariffId = schema.mBaseTariffId;
            mBaseTariffName = schema.mBaseTariffName;
            mDescription = schema.mDescription;
        }

        public Integer getBaseTariffId() {
            return mBaseTariffId;
        }

        public String getBaseTariffName() {
            return mBaseTariffName;
        }

        public String getDescription() {
            return mDescription;
        }
    }

    /**
     * @return Неизменяемая коллекция тарифов
     */
    public Collection<TariffContainer> getTariffContainer() {
        // Read-only view of the same list that getTariffList returns, so edits made through that
        // list show up here.
        return Collections.unmodifiableCollection(mTariffList);
    }

    /**
     * @return Изменяемый список тарифов
     */
    public List<TariffContainer> getTariffList() {
        return mTariffList;
    }
}
