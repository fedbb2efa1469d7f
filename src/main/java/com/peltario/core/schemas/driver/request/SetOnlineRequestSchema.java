/*
 * Reports a user's online flag together with a position. The values live in transient fields that
 * mirror params; setUserId and setIsOnline change only those fields, and the public syncParams
 * writes them back as user id, flag, then point.
 */
package com.peltario.core.schemas.driver.request;

import com.peltario.core.models.PointsRequestSchema;
import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.SetOnlineResponseSchema;

public class SetOnlineRequestSchema extends RequestSchema<SetOnlineResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.setOnline";
    private transient Integer mUserId;
    private transient Boolean mIsOnline;
    private transient PointsRequestSchema mPoint;

    public SetOnlineRequestSchema(Integer userId, boolean isOnline, double latitude, double longitude) {
        // isOnline is autoboxed to Boolean inside the array.
        super(METHOD_NAME, new Object[]{userId, isOnline, new PointsRequestSchema(latitude, longitude)}, null, SetOnlineResponseSchema.class);
        mUserId = userId;
        mIsOnline = isOnline;
        // A second PointsRequestSchema is built for the field, separate from the one in params. No
        // setter replaces it, so every sync resends the constructor's coordinates.
        mPoint = new PointsRequestSchema(latitude, longitude);
    }

    public void setUserId(Integer userId) {
        mUserId = userId;
    }

    public void setIsOnline(boolean isOnline) {
        mIsOnline = isOnline;
    }

    /**
     * Public, unlike the other schemas' syncParams. Rebuilds params from the user id, online
     * flag and point fields.
     */
    @Override
    public void syncParams() {
        setParams(new Object[]{mUserId, mIsOnline, mPoint});
    }
}
