/*
 * Turns an orders-info response into a list of OrderInfoContainer objects, one per OrderInfo in
 * response order. Each object holds the order details and two nested AddressContainer objects, one
 * for departure and one for arrival. The outer fill clears the list, then passes each element to
 * the nested container's fill, which passes each address to AddressContainer.fillFromSchema.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.AddressContainer;
import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GetClientOrdersInfoResponseSchema;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class GetClientOrdersInfoDataContainer extends Container<GetClientOrdersInfoResponseSchema> {
    private List<OrderInfoContainer> mOrderInfoList = new LinkedList<>();

    @Override
    public void fillFromSchema(GetClientOrdersInfoResponseSchema jsonObject) {
        // Cleared before the null checks, so a null schema or a null result list leaves an empty
        // list rather than the previous orders.
        mOrderInfoList.clear();
        if(jsonObject != null) {
            List<GetClientOrdersInfoResponseSchema.OrderInfo> result = jsonObject.getResult();
            if(result != null) {
                for(GetClientOrdersInfoResponseSchema.OrderInfo clientOrderInfo : result) {
                    OrderInfoContainer orderInfoContainer = new OrderInfoContainer();
                    orderInfoContainer.fillFromSchema(clientOrderInfo);
                    mOrderInfoList.add(orderInfoContainer);
                }
            }
        }
    }

    /**
     * Read-only view over the live list, so it reflects later fills; the OrderInfoContainer
     * objects inside stay changeable through their address setters.
     */
    public Collection<OrderInfoContainer> getOrderInfoList() {
        return Collections.unmodifiableCollection(mOrderInfoList);
    }

    /**
     * Copies one order's fields and builds new address containers on every fill, so address
     * containers returned earlier by the getters are not updated by a refill.
     */
    public static class OrderInfoContainer extends
            Container<GetClientOrdersInfoResponseSchema.OrderInfo> {

        private Integer mTownId;
        private Date mStartDate;
        private Date mEndDate;
        private String mComment;
        private String mFinalPrice;
        private Integer mStatus;
        private Integer mStateGroup;
        private AddressContainer mDepartureAddress;
        private AddressContainer mArrivalAddress;

        @Override
        public void fillFromSchema(GetClientOrdersInfoResponseSchema.OrderInfo jsonObject) {
            mTownId = jsonObject.mTownId;
            mStartDate = jsonObject.mStartDate;
            mEndDate = jsonObject.mEndDate;
            mComment = jsonObject.mComment;
            mFinalPrice = jsonObject.mFinalPrice;
            mStatus = jsonObject.mStatus;
            mStateGroup = jsonObject.mStateGroup;

            mDepartureAddress = new AddressContainer();
            // Both address schemas must be non-null, because AddressContainer reads their fields
            // directly; a null one throws after the scalar fields have already been copied.
            mDepartureAddress.fillFromSchema(jsonObject.mDepartureAddress);
            mArrivalAddress = new AddressContainer();
            mArrivalAddress.fillFromSchema(jsonObject.mArrivalAddress);
        }

        public Integer getTownId() {
            return mTownId;
        }

        public Date getStartDate() {
            return mStartDate;
        }

        public Date getEndDate() {
            return mEndDate;
        }

        public String getComment() {
            return mComment;
        }

        public String getFinalPrice() {
            return mFinalPrice;
        }

        public Integer getStatus() {
            return mStatus;
        }

        public Integer getStateGroup() {
            return mStateGroup;
        }

        public AddressContainer getDepartureAddress() {
            return mDepartureAddress;
        }

        public AddressContainer getArrivalAddress() {
            return mArrivalAddress;
        }
    }
}
