/*
 * Turns a tariff options response into a list of option containers, each holding an identifier, a
 * name, a description and a price. fillFromSchema rebuilds one reused list in place, and the
 * getters expose it read-only or directly.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GetTariffOptionsResponseSchema;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Контейнер для хранения списка опций тарифов
 */
public class TariffOptionsListContainer extends Container<GetTariffOptionsResponseSchema> {
    private List<TariffOptionContainer> mTariffOptionList = new LinkedList<>();

    @Override
    public void fillFromSchema(GetTariffOptionsResponseSchema schema) {
        // The list is cleared before filling, so a second call replaces the options instead of
        // appending. A null schema or a null result ends with zero options.
        mTariffOptionList.clear();
        if (schema != null) {
            List<GetTariffOptionsResponseSchema.TariffOptionSchema> schemaTariffList = schema.getResult();
            if (schemaTariffList != null) {
                for (GetTariffOptionsResponseSchema.TariffOptionSchema tariffSchema : schemaTariffList) {
                    // Every entry becomes its own container, in result order: four option schemas
                    // give four containers.
                    TariffOptionContainer tariffOptionContainer = new TariffOptionContainer();
                    tariffOptionContainer.fillFromSchema(tariffSchema);
                    mTariffOptionList.add(tariffOptionContainer);
                }
            }
        }
    }

    /**
     * Контейнер для хранения опций тарифа
     */
    public static class TariffOptionContainer extends Container<GetTariffOptionsResponseSchema.TariffOptionSchema> {
        private Integer mOptionId;
        private String mOptionName;
        private String mDescription;
        private Integer mPrice;

        @Override
        public void fillFromSchema(GetTariffOptionsResponseSchema.TariffOptionSchema schema) {
            // All four values are copied unchanged, so the price stays an Integer exactly as
            // received and may be null. The entry itself must not be null.
            mOptionId = schema.mOptionId;
            mOptionName = schema.mOptionName;
            mDescription = schema.mDescription;
            mPrice = schema.mPrice;
        }

        public Integer getOptionId() {
            return mOptionId;
        }

        public String getOptionName() {
            return mOptionName;
        }

        public String getDescription() {
            return mDescription;
        }

        public Integer getPrice() {
            return mPrice;
        }
    }

    /**
     * @return Неизменяемая коллекция опций тарифов
     */
    public Collection<TariffOptionContainer> getTariffCollection() {
        // Wraps the live option list without copying, so callers see later refills but cannot
        // change the list through this view.
        return Collections.unmodifiableCollection(mTariffOptionList);
    }

    /**
     * @return Изменяемый список опций тарифов
     */
    public List<TariffOptionContainer> getTariffOptionList() {
        return mTariffOptionList;
    }
}
