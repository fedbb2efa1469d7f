/*
 * Requests the new-order list for one driver, holding the id in mUserId so that setUserId followed
 * by syncParams can retarget the request.
 */
package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.NewOrdersResponseSchema;

public class NewOrdersRequestSchema extends RequestSchema<NewOrdersResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.getNewOrderListV2";
    private transient Integer mUserId;

    public NewOrdersRequestSchema(Integer driverId) {
        super(METHOD_NAME, new Object[]{driverId}, null, NewOrdersResponseSchema.class);
        // The driverId argument is stored as mUserId; both names refer to the single param.
        mUserId = driverId;
    }

    public void setUserId(Integer userId) {
        mUserId = userId;
    }

    @Override
    protected void syncParams() {
        // Runs the base sync first, and then setParams replaces params with the current user id
        // alone.
        super.syncParams();
        setParams(new Object[]{mUserId});
    }
}
