/*
 * Turns a place-of-interest types response into a list of item containers, one per result entry,
 * in the order the result list yields them. fillFromSchema rebuilds that list in place, and the
 * two getters hand out the same list, either as a read-only view or directly for changes.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GetPlaceOfInterestTypesResponseSchema;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Контейнер для хранения списка типов мест интереса
 */
public class PlaceOfInterestTypesListContainer extends Container<GetPlaceOfInterestTypesResponseSchema> {
    private List<PlaceOfInterestTypeContainer> mPlaceOfInterestTypeList = new LinkedList<>();

    @Override
    public void fillFromSchema(GetPlaceOfInterestTypesResponseSchema schema) {
        // Clearing first means a second call replaces the old items rather than appending to them.
        // A null schema or a null result leaves the list empty, and if filling one item throws,
        // only the items added before it remain.
        mPlaceOfInterestTypeList.clear();
        if (schema != null) {
            List<GetPlaceOfInterestTypesResponseSchema.PlaceOfInterestTypeSchema>
                    schemaPlaceOfInterestTypeList = schema.getResult();
            if (schemaPlaceOfInterestTypeList != null) {
                for (GetPlaceOfInterestTypesResponseSchema.PlaceOfInterestTypeSchema
                             placeOfInterestTypeSchema : schemaPlaceOfInterestTypeList) {
                    // Each entry gets its own new container, so a result of three type schemas
                    // gives three containers in the same order. A null entry fails inside the
                    // item's fillFromSchema, which reads the schema's fields directly.
                    PlaceOfInterestTypeContainer placeOfInterestTypeContainer = new PlaceOfInterestTypeContainer();
                    placeOfInterestTypeContainer.fillFromSchema(placeOfInterestTypeSchema);
                    mPlaceOfInterestTypeList.add(placeOfInterestTypeContainer);
                }
            }
        }
    }

    /**
     * Контейнер для хранения типов мест интереса
     */
    public static class PlaceOfInterestTypeContainer
            extends Container<GetPlaceOfInterestTypesResponseSchema.PlaceOfInterestTypeSchema> {
        private Integer mPlaceOfInterestClassId;
        private String mName;
        private String mDescription;

        @Override
        public void fillFromSchema(
                GetPlaceOfInterestTypesResponseSchema.PlaceOfInterestTypeSchema schema) {
            // Copies the identifier, name and description unchanged, nulls included.
            mPlaceOfInterestClassId = schema.mPlaceOfInterestClassId;
            mName = schema.mName;
            mDescription = schema.mDescription;
        }

        /**
         * @return Идентификатор типа места интереса
         */
        public Integer getPlaceOfInterestClassId() {
            return mPlaceOfInterestClassId;
        }

        /**
         * @return Имя типа места интереса
         */
        public String getName() {
            return mName;
        }

        /**
         * @return Описание типа места интереса
         */
        public String getDescription() {
            return mDescription;
        }
    }

    /**
     * @return Неизменяемая коллекция типов мест интереса
     */
    public Collection<PlaceOfInterestTypeContainer> getPlaceOfInterestTypeCollection() {
        // Wraps the live list, not a copy: callers cannot change it through this collection, but
        // they do see later refills and any edits made through getPlaceOfInterestTypeList.
        return Collections.unmodifiableCollection(mPlaceOfInterestTypeList);
    }

    /**
     * @return Изменяемый список типов мест интереса
     */
    public List<PlaceOfInterestTypeContainer> getPlaceOfInterestTypeList() {
        return mPlaceOfInterestTypeList;
    }
}
