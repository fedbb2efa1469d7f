/*
 * Adds a favorite place for a client. The client id, a display name and an address are stored by
 * chained setters, then read together in onPerform into one request schema before the inherited
 * onPerform runs with BooleanResponseContainer as the result type.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.BooleanResponseContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.AddressSchema;
import com.peltario.core.schemas.client.BooleanResponseSchema;
import com.peltario.core.schemas.client.request.SetFavoritePlacesRequestSchema;

public class SetFavoritePlacesMethod extends Method<BooleanResponseContainer, BooleanResponseSchema> {

    /**
     * Any of these three fields is still null if its setter was skipped.
     */
    private Integer mClientId;
    private String mAddressName;
    /**
     * Holds the caller's AddressSchema object, not a copy.
     */
    private AddressSchema mAddress;

    public SetFavoritePlacesMethod() {
        super(T7Application.getInstance().getCore(), BooleanResponseContainer.class);
    }

    @Override
    public void onPerform() {
        // Values are read at perform time, so all setters must come before this call.
        setRequestSchema(new SetFavoritePlacesRequestSchema(mClientId, mAddressName, mAddress));

        super.onPerform();
    }

    public SetFavoritePlacesMethod setClientId(Integer clientId) {
        mClientId = clientId;

        return this;
    }

    public SetFavoritePlacesMethod setAddressName(String addressName) {
        mAddressName = addressName;

        return this;
    }

    public SetFavoritePlacesMethod setAddress(AddressSchema address) {
        mAddress = address;

        return this;
    }
}
