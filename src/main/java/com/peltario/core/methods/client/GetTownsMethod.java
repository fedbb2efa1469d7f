/*
 * Requests the list of towns: onPerform sets a request schema with no arguments, then runs the
 * inherited onPerform with TownsListContainer as the result type.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.TownsListContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.response.GetTownsRequestSchema;
import com.peltario.core.schemas.client.response.GetTownsResponseSchema;

public class GetTownsMethod extends Method<TownsListContainer, GetTownsResponseSchema> {

    public GetTownsMethod() {
        super(T7Application.getInstance().getCore(), TownsListContainer.class);
    }

    @Override
    public void onPerform() {
        // Set right before super.onPerform() so the inherited step sees this request.
        setRequestSchema(new GetTownsRequestSchema());

        super.onPerform();
    }
}
