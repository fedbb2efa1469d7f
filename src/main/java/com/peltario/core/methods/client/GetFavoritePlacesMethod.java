/*
 * Request method that sends one client id in a GetFavoritePlacesRequestSchema and fills a
 * GetFavoritePlacesDataContainer from the reply.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.GetFavoritePlacesDataContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.request.GetFavoritePlacesRequestSchema;
import com.peltario.core.schemas.client.response.GetFavoritePlacesResponseSchema;

public class GetFavoritePlacesMethod extends Method<GetFavoritePlacesDataContainer, GetFavoritePlacesResponseSchema> {

    private Integer mClientId;

    public GetFavoritePlacesMethod() {
        super(T7Application.getInstance().getCore(), GetFavoritePlacesDataContainer.class);
    }

    /**
     * The schema is built anew before each send.
     */
    @Override
    public void onPerform() {
        setRequestSchema(new GetFavoritePlacesRequestSchema(mClientId));
        super.onPerform();
    }

    /**
     * Despite its name, this setter fills the client id that onPerform puts into the request
     * schema; left unset, null is sent.
     */
    public GetFavoritePlacesMethod setUserId(Integer clientId) {
        mClientId = clientId;
        return this;
    }

}
