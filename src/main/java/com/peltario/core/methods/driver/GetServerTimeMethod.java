/*
 * Takes no inputs: onPerform sets a no-argument ServerTimeRequestSchema and then runs the base
 * onPerform, with results typed by ServerTimeContainer.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.ServerTimeContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.ServerTimeRequestSchema;
import com.peltario.core.schemas.driver.response.ServerTimeResponseSchema;

public class GetServerTimeMethod extends Method<ServerTimeContainer, ServerTimeResponseSchema> {

    public GetServerTimeMethod() {
        super(T7Application.getInstance().getCore(), ServerTimeContainer.class);
    }

    @Override
    protected void onPerform() {
        // A new schema object is made on every perform rather than once in the constructor.
        setRequestSchema(new ServerTimeRequestSchema());
        super.onPerform();
    }
}
