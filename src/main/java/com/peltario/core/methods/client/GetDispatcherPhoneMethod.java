/*
 * Request method that sends one order id in a GetDispatcherPhoneRequestSchema and fills a
 * GetDispatcherPhoneDataContainer from the reply.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.GetDispatcherPhoneDataContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.request.GetDispatcherPhoneRequestSchema;
import com.peltario.core.schemas.client.response.GetDispatcherPhoneResponseSchema;

public class GetDispatcherPhoneMethod extends Method<GetDispatcherPhoneDataContainer, GetDispatcherPhoneResponseSchema> {

    private Integer mOrderId;

    public GetDispatcherPhoneMethod() {
        super(T7Application.getInstance().getCore(), GetDispatcherPhoneDataContainer.class);
    }

    /**
     * Method calls this before each send, both asynchronous and synchronous, so the current order
     * id, or null if never set, goes into the request.
     */
    @Override
    public void onPerform() {
        setRequestSchema(new GetDispatcherPhoneRequestSchema(mOrderId));
        super.onPerform();
    }

    public GetDispatcherPhoneMethod setOrderId(Integer orderId) {
        mOrderId = orderId;
        return this;
    }

}
