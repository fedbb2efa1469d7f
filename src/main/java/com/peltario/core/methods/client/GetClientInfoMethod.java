/*
 * Request method that sends one client id in a GetClientInfoRequestSchema and fills a
 * GetClientInfoDataContainer from the reply through Method.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.GetClientInfoDataContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.request.GetClientInfoRequestSchema;
import com.peltario.core.schemas.client.response.GetClientInfoResponseSchema;

public class GetClientInfoMethod extends Method<GetClientInfoDataContainer, GetClientInfoResponseSchema> {

    private Integer mClientId;

    public GetClientInfoMethod() {
        super(T7Application.getInstance().getCore(), GetClientInfoDataContainer.class);
    }

    /**
     * Runs before each perform, so the request carries the client id set most recently, or null if
     * none was set.
     */
    @Override
    public void onPerform() {
        setRequestSchema(new GetClientInfoRequestSchema(mClientId));
        super.onPerform();
    }

    public GetClientInfoMethod setClientId(Integer clientId) {
        this.mClientId = clientId;
        return this;
    }

}
