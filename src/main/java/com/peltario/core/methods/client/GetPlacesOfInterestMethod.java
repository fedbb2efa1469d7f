/*
 * Requests the places-of-interest list. The constructor binds this method to the application core
 * and to PlacesOfInterestListContainer as its result type, and onPerform attaches a request schema
 * that takes no arguments before handing control to the inherited onPerform.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.PlacesOfInterestListContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.request.GetPlacesOfInterestRequestSchema;
import com.peltario.core.schemas.client.response.GetPlacesOfInterestResponseSchema;

public class GetPlacesOfInterestMethod extends Method<PlacesOfInterestListContainer, GetPlacesOfInterestResponseSchema> {

    public GetPlacesOfInterestMethod() {
        super(T7Application.getInstance().getCore(), PlacesOfInterestListContainer.class);
    }

    @Override
    public void onPerform() {
        // A new schema is built on every run, so repeated calls never share request state.
        setRequestSchema(new GetPlacesOfInterestRequestSchema());

        super.onPerform();
    }
}
