/*
 * Request method that sends an order id, a user id and a Date in a GetOrderMessagesRequestSchema
 * and fills a GetOrderMessagesDataContainer from the reply.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.GetOrderMessagesDataContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.request.GetOrderMessagesRequestSchema;
import com.peltario.core.schemas.client.response.GetOrderMessagesResponseSchema;

import java.util.Date;

public class GetOrderMessagesMethod extends Method<GetOrderMessagesDataContainer, GetOrderMessagesResponseSchema> {

    private Integer mOrderId;
    private Integer mUserId;
    private Date mDateTime;

    public GetOrderMessagesMethod() {
        super(T7Application.getInstance().getCore(), GetOrderMessagesDataContainer.class);
    }

    /**
     * Argument order is order id, user id, date; Method calls this before each send, and any field
     * never set is passed as null.
     */
    @Override
    public void onPerform() {
        setRequestSchema(new GetOrderMessagesRequestSchema(mOrderId, mUserId, mDateTime));
        super.onPerform();
    }

    /**
     * Fills the order id, the first schema argument.
     */
    public GetOrderMessagesMethod setOderId(Integer orderId) {
        mOrderId = orderId;
        return this;
    }

    public GetOrderMessagesMethod setUserId(Integer userId) {
        mUserId = userId;
        return this;
    }

    public GetOrderMessagesMethod setDate(Date date) {
        mDateTime = date;
        return this;
    }

}
