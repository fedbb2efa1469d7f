/*
 * Request method that sends one order id in a GetClientOrdersInfoRequestSchema and fills a
 * GetClientOrdersInfoDataContainer from the reply through Method.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.GetClientOrdersInfoDataContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.request.GetClientOrdersInfoRequestSchema;
import com.peltario.core.schemas.client.response.GetClientOrdersInfoResponseSchema;

public class GetClientOrdersInfoMethod extends Method<GetClientOrdersInfoDataContainer, GetClientOrdersInfoResponseSchema> {

    private Integer mOrderId;

    public GetClientOrdersInfoMethod() {
        super(T7Application.getInstance().getCore(), GetClientOrdersInfoDataContainer.class);
    }

    /**
     * Rebuilt on every perform call, so the id must be set before the first send; an unset id is
     * passed to the schema as null.
     */
    @Override
    public void onPerform() {
        setRequestSchema(new GetClientOrdersInfoRequestSchema(mOrderId));
        super.onPerform();
    }

    public GetClientOrdersInfoMethod setOrderId(Integer orderId) {
        mOrderId = orderId;
        return this;
    }

}
