/*
 * Request method with no parameters: it sends a fresh GetPlaceOfInterestTypesRequestSchema and
 * fills a PlaceOfInterestTypesListContainer from the reply.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.PlaceOfInterestTypesListContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.request.GetPlaceOfInterestTypesRequestSchema;
import com.peltario.core.schemas.client.response.GetPlaceOfInterestTypesResponseSchema;

public class GetPlaceOfInterestTypesMethod extends Method<PlaceOfInterestTypesListContainer, GetPlaceOfInterestTypesResponseSchema> {

    public GetPlaceOfInterestTypesMethod() {
        super(T7Application.getInstance().getCore(), PlaceOfInterestTypesListContainer.class);
    }

    /**
     * A new no-argument schema is made before every send, so repeated or interval performs each
     * send the same request.
     */
    @Override
    public void onPerform() {
        setRequestSchema(new GetPlaceOfInterestTypesRequestSchema());
        super.onPerform();
    }

}
