/*
 * Copies a client's profile from the ClientInfo result into private fields with read-only getters:
 * the name parts, phone number, black-list and active flags, and a points balance. Every field is
 * overwritten on each fill.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GetClientInfoResponseSchema;

public class GetClientInfoDataContainer extends Container<GetClientInfoResponseSchema> {
    private String mName;
    private String mSurname;
    private String mPatronymic;
    private String mPhoneNumber;
    private Boolean mIsInBlackList;
    private Boolean mIsActive;
    /**
     * Primitive, so it reads 0 before the first fill, while the boxed fields read null.
     */
    private float mPoints;

    @Override
    public void fillFromSchema(GetClientInfoResponseSchema schema) {
        // The schema and its result must both be non-null, or the fill throws before any field is
        // assigned.
        GetClientInfoResponseSchema.ClientInfo clientInfo = schema.getResult();
        mName = clientInfo.mName;
        mSurname = clientInfo.mSurname;
        mPatronymic = clientInfo.mPatronymic;
        mPhoneNumber = clientInfo.mPhoneNumber;
        mIsInBlackList = clientInfo.mIsInBlackList;
        mIsActive = clientInfo.mIsActive;
        mPoints = clientInfo.mPoints;
    }

    public String getName() {
        return mName;
    }

    public String getSurname() {
        return mSurname;
    }

    public String getPatronymic() {
        return mPatronymic;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public Boolean getIsInBlackList() {
        return mIsInBlackList;
    }

    public Boolean getIsActive() {
        return mIsActive;
    }

    public float getPoints() {
        return mPoints;
    }
}
