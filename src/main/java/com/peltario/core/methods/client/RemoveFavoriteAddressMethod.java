/*
 * Removes one favorite address by its id. The id is set through a chained setter, and onPerform
 * wraps it in a request schema and runs the inherited onPerform, with BooleanResponseContainer as
 * the result type.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.BooleanResponseContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.BooleanResponseSchema;
import com.peltario.core.schemas.client.request.RemoveFavoriteAddressRequestSchema;

public class RemoveFavoriteAddressMethod extends Method<BooleanResponseContainer, BooleanResponseSchema> {

    /**
     * Null unless setFavoritePlaceId has been called first.
     */
    private Integer mFavoritePlaceId;

    public RemoveFavoriteAddressMethod() {
        super(T7Application.getInstance().getCore(), BooleanResponseContainer.class);
    }

    @Override
    public void onPerform() {
        // The id is read only at this point, so the setter must be called before perform.
        setRequestSchema(new RemoveFavoriteAddressRequestSchema(mFavoritePlaceId));

        super.onPerform();
    }

    public RemoveFavoriteAddressMethod setFavoritePlaceId(Integer favoritePlaceId) {
        mFavoritePlaceId = favoritePlaceId;

        return this;
    }
}
