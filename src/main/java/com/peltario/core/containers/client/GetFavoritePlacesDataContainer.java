/*
 * Converts a favorite-places response into a list of FavoritePlacesContainer objects in response
 * order. Each object holds an id, a display name and an AddressContainer filled from the nested
 * address schema. The outer fill clears and rebuilds the list, and a null schema or null result
 * leaves it empty.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.AddressContainer;
import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GetFavoritePlacesResponseSchema;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GetFavoritePlacesDataContainer extends
        Container<GetFavoritePlacesResponseSchema> {

    private List<FavoritePlacesContainer> mFavoritePlaceList = new LinkedList<>();

    @Override
    public void fillFromSchema(GetFavoritePlacesResponseSchema schema) {
        mFavoritePlaceList.clear();
        if(schema != null) {
            List<GetFavoritePlacesResponseSchema.FavoritePlace> result = schema.getResult();
            if(result != null) {
                for (GetFavoritePlacesResponseSchema.FavoritePlace favoritePlace : result) {
                    FavoritePlacesContainer favoritePlacesContainer = new FavoritePlacesContainer();
                    favoritePlacesContainer.fillFromSchema(favoritePlace);
                    mFavoritePlaceList.add(favoritePlacesContainer);
                }
            }
        }
    }

    /**
     * Read-only view of the live list; getFavoritePlaceList returns the list itself, so callers
     * can add, remove or reorder places. Both see the next fill's clear.
     */
    public Collection<FavoritePlacesContainer> getFavoritePlaceCollection() {
        return Collections.unmodifiableCollection(mFavoritePlaceList);
    }

    public List<FavoritePlacesContainer> getFavoritePlaceList() {
        return mFavoritePlaceList;
    }

    /**
     * Unlike the other nested containers, it has setters, so a place's name and address can change
     * after filling. setAddress stores the caller's AddressContainer object itself.
     */
    public static class FavoritePlacesContainer extends Container<GetFavoritePlacesResponseSchema.FavoritePlace> {

        private Integer mFavoritePlaceId;
        private String mAddressName;
        private AddressContainer mAddress;

        @Override
        public void fillFromSchema(GetFavoritePlacesResponseSchema.FavoritePlace jsonObject) {
            mFavoritePlaceId = jsonObject.mFavoritePlaceId;
            mAddressName = jsonObject.mAddressName;
            mAddress = new AddressContainer();
            // The nested address schema must be non-null. A new AddressContainer is made on each
            // fill and replaces any address set earlier through setAddress.
            mAddress.fillFromSchema(jsonObject.mAddress);
        }

        public Integer getFavoritePlaceId() {
            return mFavoritePlaceId;
        }

        public String getAddressName() {
            return mAddressName;
        }

        public AddressContainer getAddress() {
            return mAddress;
        }

        public void setAddressName(String addressName) {
            this.mAddressName = addressName;
        }

        public void setAddress(AddressContainer addressContainer) {
            this.mAddress = addressContainer;
        }
    }
}
