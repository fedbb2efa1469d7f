/*
 * Request method that sends a client id and a Date in a GetClientOrderListRequestSchema and fills
 * a GetClientOrderListDataContainer from the reply.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.GetClientOrderListDataContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.request.GetClientOrderListRequestSchema;
import com.peltario.core.schemas.client.response.GetClientOrderListResponseSchema;

import java.util.Date;

public class GetClientOrderListMethod extends Method<GetClientOrderListDataContainer, GetClientOrderListResponseSchema> {

    private Integer mClientId;
    private Date mDateTime;

    public GetClientOrderListMethod() {
        super(T7Application.getInstance().getCore(), GetClientOrderListDataContainer.class);
    }

    /**
     * Method calls this before each send; under performWithInterval a value changed between ticks
     * takes effect on the next tick, and fields never set go out as null.
     */
    @Override
    public void onPerform() {
        setRequestSchema(new GetClientOrderListRequestSchema(mClientId, mDateTime));
        super.onPerform();
    }

    public GetClientOrderListMethod setClientId(Integer clientId) {
        mClientId = clientId;
        return this;
    }

    public GetClientOrderListMethod setDateTime(Date dateTime) {
        mDateTime = dateTime;
        return this;
    }

}
