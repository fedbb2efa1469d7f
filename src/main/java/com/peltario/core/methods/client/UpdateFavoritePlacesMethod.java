/*
 * Changes an existing favorite place. It is selected by its favorite-place id rather than by a
 * client id, and it takes a new name and address. The setters chain, and onPerform reads all three
 * values into one request schema before running the inherited onPerform with
 * BooleanResponseContainer as the result type.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.BooleanResponseContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.AddressSchema;
import com.peltario.core.schemas.client.BooleanResponseSchema;
import com.peltario.core.schemas.client.request.UpdateFavoritePlacesRequestSchema;

public class UpdateFavoritePlacesMethod extends Method<BooleanResponseContainer, BooleanResponseSchema> {

    /**
     * Picks which stored favorite is changed; null if setFavoritePlaceId is skipped.
     */
    private Integer mFavoritePlaceId;
    private String mAddressName;
    /**
     * Holds the caller's AddressSchema object itself, not a copy.
     */
    private AddressSchema mAddress;

    public UpdateFavoritePlacesMethod() {
        super(T7Application.getInstance().getCore(), BooleanResponseContainer.class);
    }

    @Override
    public void onPerform() {
        // Built fresh on each run from the current field values.
        setRequestSchema(new UpdateFavoritePlacesRequestSchema(mFavoritePlaceId, mAddressName, mAddress));

        super.onPerform();
    }

    public UpdateFavoritePlacesMethod setFavoritePlaceId(Integer favoritePlaceId) {
        mFavoritePlaceId = favoritePlaceId;

        return this;
    }

    public UpdateFavoritePlacesMethod setAddressName(String addressName) {
        mAddressName = addressName;

        return this;
    }

    public UpdateFavoritePlacesMethod setAddress(AddressSchema address) {
        mAddress = address;

        return this;
    }
}
