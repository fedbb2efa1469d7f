/*
 * Builds a MessagesRequestSchema from a stored user id and an optional start date inside
 * onPerform, then calls the base. Either constructor, plus the chainable setters, may fill the
 * fields beforehand.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.MessagesContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.MessagesRequestSchema;
import com.peltario.core.schemas.driver.response.MessagesResponseSchema;

import java.util.Date;

public class GetMessagesMethod extends Method<MessagesContainer, MessagesResponseSchema> {

    private Integer mUserId;
    private Date mStartDate;

    public GetMessagesMethod(Integer userId, Date startDate) {
        super(T7Application.getInstance().getCore(), MessagesContainer.class);
        mUserId = userId;
        mStartDate = startDate;
    }

    /**
     * Leaves mStartDate null, and that null goes into the schema unless setStartDate is called.
     */
    public GetMessagesMethod(Integer userId) {
        super(T7Application.getInstance().getCore(), MessagesContainer.class);
        mUserId = userId;
    }

    @Override
    public void onPerform() {
        setRequestSchema(new MessagesRequestSchema(mUserId, mStartDate));
        super.onPerform();
    }

    /**
     * Despite its name it writes mUserId, the same field the constructors fill.
     */
    public GetMessagesMethod setDriverId(Integer userId) {
        mUserId = userId;
        return this;
    }

    public GetMessagesMethod setStartDate(Date date) {
        mStartDate = date;
        return this;
    }
}
