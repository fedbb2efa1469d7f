/*
 * Packs a user id, an online flag and a latitude/longitude pair into a SetOnlineRequestSchema when
 * onPerform runs, then calls the base onPerform with OnlineStatusContainer as the result type.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.OnlineStatusContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.SetOnlineRequestSchema;
import com.peltario.core.schemas.driver.response.SetOnlineResponseSchema;

public class SetOnlineMethod extends Method<OnlineStatusContainer, SetOnlineResponseSchema> {

    private Integer mUserId;
    /**
     * Boxed, so setIsOnline can store null even though both constructors supply a primitive
     * boolean.
     */
    private Boolean mStatus;
    private double mLatitude;
    private double mLongitide;

    public SetOnlineMethod(Integer userId, boolean isOnline) {
        super(T7Application.getInstance().getCore(), OnlineStatusContainer.class);
        mUserId = userId;
        mStatus = isOnline;
    }

    /**
     * Defaults to user id 0 and offline, and the coordinates stay 0.0 as well, so all four values
     * need their setters to send anything else.
     */
    public SetOnlineMethod() {
        this(0, false);
    }

    @Override
    public void onPerform() {
        setRequestSchema(new SetOnlineRequestSchema(mUserId, mStatus, mLatitude, mLongitide));
        super.onPerform();
    }

    public SetOnlineMethod setUserId(Integer userId) {
        mUserId = userId;
        return this;
    }

    public SetOnlineMethod setIsOnline(Boolean status) {
        mStatus = status;
        return this;
    }

    public SetOnlineMethod setLatitude(double latitude) {
        mLatitude = latitude;
        return this;
    }

    public SetOnlineMethod setLongitide(double longitide) {
        mLongitide = longitide;
        return this;
    }
}
