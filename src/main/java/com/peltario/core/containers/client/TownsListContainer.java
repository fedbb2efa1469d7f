/*
 * Turns a towns response into a list of town containers, each holding a town identifier and a town
 * name. fillFromSchema rebuilds one reused list in place, and the getters return a read-only view
 * of it or the list itself.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GetTownsResponseSchema;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Контейнер для хранения данных о городах
 */
public class TownsListContainer extends Container<GetTownsResponseSchema> {
    private List<TownsContainer> mTownsList = new LinkedList<>();

    @Override
    public void fillFromSchema(GetTownsResponseSchema schema) {
        // Clearing before filling makes each call a replacement. A null schema or a null result
        // leaves the list empty.
        mTownsList.clear();
        if (schema != null) {
            List<GetTownsResponseSchema.TownSchema> schemaTownList = schema.getResult();
            if (schemaTownList != null) {
                for (GetTownsResponseSchema.TownSchema townSchema : schemaTownList) {
                    // Each town entry is copied into a new container, keeping result order; a null
                    // entry fails inside the item's fillFromSchema.
                    TownsContainer townsContainer = new TownsContainer();
                    townsContainer.fillFromSchema(townSchema);
                    mTownsList.add(townsContainer);
                }
            }
        }
    }

    /**
     * Контейнер для хранения городов
     */
    public static class TownsContainer extends Container<GetTownsResponseSchema.TownSchema> {
        private Integer mTownId;
        private String mTownName;

        @Override
        public void fillFromSchema(GetTownsResponseSchema.TownSchema schema) {
            mTownId = schema.mTownId;
            mTownName = schema.mTownName;
        }

        /**
         * @return Идентификатор города
         */
        public Integer getTownId() {
            return mTownId;
        }

        /**
         * @return Имя города
         */
        public String getTownName() {
            return mTownName;
        }
    }

    /**
     * @return Неизменяемая коллекция городов
     */
    public Collection<TownsContainer> getTownsCollection() {
        // A read-only view of the live list rather than a snapshot, so it shows later refills and
        // edits made through getTownsList.
        return Collections.unmodifiableCollection(mTownsList);
    }

    /**
     * @return Изменяемый список городов
     */
    public List<TownsContainer> getTownsList() {
        return mTownsList;
    }
}
