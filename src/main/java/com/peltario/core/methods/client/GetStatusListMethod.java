/*
 * Requests the status list. It is bound to the application core with StatusListContainer as its
 * result type, and onPerform sets a request schema with no arguments before running the inherited
 * onPerform.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.StatusListContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.request.GetStatusListRequestSchema;
import com.peltario.core.schemas.client.response.GetStatusListResponseSchema;

public class GetStatusListMethod extends Method<StatusListContainer, GetStatusListResponseSchema> {

    public GetStatusListMethod() {
        super(T7Application.getInstance().getCore(), StatusListContainer.class);
    }

    @Override
    public void onPerform() {
        // The schema is assigned before super.onPerform() so the inherited step runs with this
        // request.
        setRequestSchema(new GetStatusListRequestSchema());

        super.onPerform();
    }
}
