/*
 * Request method that sends one Date in a GetNewsRequestSchema and fills a GetNewsDataContainer
 * from the reply.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.GetNewsDataContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.request.GetNewsRequestSchema;
import com.peltario.core.schemas.client.response.GetNewsResponseSchema;

import java.util.Date;

public class GetNewsMethod extends Method<GetNewsDataContainer, GetNewsResponseSchema> {

    private Date mDateTime;

    public GetNewsMethod() {
        super(T7Application.getInstance().getCore(), GetNewsDataContainer.class);
    }

    @Override
    public void onPerform() {
        setRequestSchema(new GetNewsRequestSchema(mDateTime));
        super.onPerform();
    }

    /**
     * Stores the date that onPerform passes to the schema on the next send; with no date set, null
     * is sent.
     */
    public GetNewsMethod setFromDate(Date date) {
        mDateTime = date;
        return this;
    }

}
