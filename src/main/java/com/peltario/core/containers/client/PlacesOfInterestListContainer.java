/*
 * Turns a places-of-interest response into a list of item containers, each holding an identifier,
 * a type identifier and an address built from the entry's nested address. fillFromSchema rebuilds
 * the list in place on every call, and the getters expose that one list either read-only or
 * directly.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.AddressContainer;
import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GetPlacesOfInterestResponseSchema;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Контейнер для хранения списка мест интереса
 */
public class PlacesOfInterestListContainer extends Container<GetPlacesOfInterestResponseSchema> {
    private List<PlacesOfInterestContainer> mPlacesOfInterestList = new LinkedList<>();

    @Override
    public void fillFromSchema(GetPlacesOfInterestResponseSchema schema) {
        // Emptying the reused list first makes each call a full replacement. A null schema or a
        // null result leaves zero items, and an exception on a later entry leaves only the earlier
        // items in place.
        mPlacesOfInterestList.clear();
        if (schema != null) {
            List<GetPlacesOfInterestResponseSchema.PlacesOfInterestSchema> schemaPlacesOfInterestList
                    = schema.getResult();
            if (schemaPlacesOfInterestList != null) {
                for (GetPlacesOfInterestResponseSchema.PlacesOfInterestSchema placeOfInterestSchema : schemaPlacesOfInterestList) {
                    // One new container per entry, added in result order: two entries give two
                    // containers. An entry must not be null, because the item's fillFromSchema
                    // reads its fields without a check.
                    PlacesOfInterestContainer placesOfInterestContainer = new PlacesOfInterestContainer();
                    placesOfInterestContainer.fillFromSchema(placeOfInterestSchema);
                    mPlacesOfInterestList.add(placesOfInterestContainer);
                }
            }
        }
    }

    /**
     * Контейнер для хранения мест интереса
     */
    public static class PlacesOfInterestContainer
            extends Container<GetPlacesOfInterestResponseSchema.PlacesOfInterestSchema> {
        private String mPlaceOfInterestId;
        private AddressContainer mAddress;
        private Integer mPlaceOfInterestClassId;

        @Override
        public void fillFromSchema(GetPlacesOfInterestResponseSchema.PlacesOfInterestSchema schema) {
            mPlaceOfInterestId = schema.mPlaceOfInterestId;
            // A fresh AddressContainer is made on every fill, so an address obtained earlier from
            // getAddress keeps its old values and is not updated by a refill.
            mAddress = new AddressContainer();
            mAddress.fillFromSchema(schema.mAddress);
            mPlaceOfInterestClassId = schema.mPlaceOfInterestClassId;
        }

        /**
         * @return Идентификатор места интереса
         */
        public String getPlaceOfInterestId() {
            return mPlaceOfInterestId;
        }

        /**
         * @return Адрес
         */
        public AddressContainer getAddress() {
            return mAddress;
        }

        /**
         * @return Идентификатор типа места интереса
         */
        public Integer getPlaceOfInterestClassId() {
            return mPlaceOfInterestClassId;
        }
    }

    /**
     * @return Неизменяемая коллекция мест интереса
     */
    public Collection<PlacesOfInterestContainer> getPlacesOfInterestCollection() {
        // A read-only view over the internal list, so it shows later refills and any changes made
        // through getPlacesOfInterestList.
        return Collections.unmodifiableCollection(mPlacesOfInterestList);
    }

    /**
     * @return Изменяемый список мест интереса
     */
    public List<PlacesOfInterestContainer> getPlacesOfInterestList() {
        return mPlacesOfInterestList;
    }
}
