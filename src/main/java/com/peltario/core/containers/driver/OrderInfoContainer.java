package com.peltario.core.containers.driver;

import com.peltario.core.containers.AddressContainer;
import com.peltario.core.containers.Container;
import com.peltario.core.models.PaymentType;
import com.peltario.core.models.PricingType;
import com.peltario.core.models.Status;
import com.peltario.core.schemas.AddressSchema;
import com.peltario.core.schemas.OrderPenaltySchema;
import com.peltario.core.schemas.TaximeterSchema;
import com.peltario.core.schemas.driver.response.OrderInfoResponseSchema;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds one order's details. It can be filled from a whole response or from a single OrderInfo,
 * and both paths go through createOrderInfo.
 */
public class OrderInfoContainer extends Container<OrderInfoResponseSchema> {
    private Integer mOrderId;
    private String mClientPhoneNumber;
    private Date mDepartureTime;
    private Float mFinalPrice;
    private String mExpectedPrice;
    private String mState;
    private String mCity;
    private String mComment;
    private String mClientName;
    private AddressContainer mDepartureAddress;
    private AddressContainer mArrivalAddress;
    private String mRate;
    private Integer mStateId;
    private Boolean mIsAccepted;
    private Integer mDriverCommission;
    private Integer mUsedBonusPoints;
    private String mPricingType;
    private Integer mMetersToNextPoint;
    private Integer mTaximeterDistance;
    private Integer mTaximeterTime;
    private Integer mMinutesToNextPoint;
    private Integer mPriceByTime;
    private Integer mPriceByDistance;
    private Integer mPriceByLanding;
    private boolean mIsNearestTime;
    private String mTaxiOwnerPhone;
    private String mPaymentType;
    private Integer mTaxiExpectedPrice;

    private Integer mCostOrderPenalty;
    private Integer mBorderMinutes;
    private Boolean mBorderReached;

    private ArrayList<AddressContainer> mCheckpoints;
    private Integer mCurrentCheckpointIndex;

    private ArrayList<String> mOptions;

    public String mDeparturePorchNumber;


    /**
     * Метод заполняет контейнер из схемы
     *
     * @param rs -- схема
     */
    @Override
    public void fillFromSchema(OrderInfoResponseSchema rs) {
        // A null response or result returns without touching any field, so earlier values remain.
        if (rs == null || rs.getResult() == null)
            return;

        createOrderInfo(rs.getResult());
    }

    /**
     * Overload for entries of a list response, as used by OrderContainer. A null entry returns
     * early in the same way.
     */
    public void fillFromSchema(OrderInfoResponseSchema.OrderInfo rs) {
        if (rs == null)
            return;

        createOrderInfo(rs);
    }

    /**
     * Plain fields are overwritten on each fill. Taximeter and penalty fields change only when
     * their blocks are present, so a refill without them keeps the old values.
     */
    private void createOrderInfo(OrderInfoResponseSchema.OrderInfo rs) {
        mOrderId = rs.mOrderId;
        mState = rs.mState;
        mClientPhoneNumber = rs.mClientPhoneNumber;
        mExpectedPrice = rs.mExpectedPrice;
        mDepartureTime = rs.mDepartureTime;
        mFinalPrice = rs.mFinalPrice;
        mStateId = rs.mStateId;
        mIsAccepted = rs.mIsAccepted;
        mCity = rs.mCity;
        mComment = rs.mComment;
        mClientName = rs.mClientName;
        mRate = rs.mRate;
        mDeparturePorchNumber = rs.mDeparturePorchNumber;
        mDriverCommission = rs.mDriverCommission;
        mPaymentType = rs.mPaymentType;
        mUsedBonusPoints = rs.mUsedBonusPoints;
        mPricingType = rs.mPricingType;
        mMetersToNextPoint = rs.mMetersToNextPoint;
        mMinutesToNextPoint = rs.mMinutesToNextPoint;
        mIsNearestTime = rs.mIsNearestTime;
        mTaxiOwnerPhone = rs.mTaxiOwnerPhone;

        // Without a taximeter block these fields stay null, not 0. Inside the block each null part
        // becomes 0, and intValue drops any fraction: 12.7 gives 12.
        if (rs.mTaximeterInfo != null) {
            TaximeterSchema taximeterInfo = rs.mTaximeterInfo;
            // Time is stored in whole minutes and distance in whole kilometres, as named by the
            // schema fields.
            mTaximeterTime = taximeterInfo.mTravelledTimeMinutes == null ? 0 : taximeterInfo.mTravelledTimeMinutes.intValue();
            mTaximeterDistance = taximeterInfo.mTravelledDistanceKm == null ? 0 : taximeterInfo.mTravelledDistanceKm.intValue();
            mPriceByTime = taximeterInfo.mPriceByTime == null ? 0 : taximeterInfo.mPriceByTime.intValue();
            mPriceByDistance = taximeterInfo.mPriceByDistance == null ? 0 : taximeterInfo.mPriceByDistance.intValue();
            mPriceByLanding = taximeterInfo.mPriceByLanding == null ? 0 : taximeterInfo.mPriceByLanding.intValue();
            mTaxiExpectedPrice = taximeterInfo.mExpectedPrice == null ? 0 : taximeterInfo.mExpectedPrice.intValue();
        }

        // Without a penalty block these fields stay null. Inside it, missing values become 0 or
        // false.
        if(rs.mOrderPenalty != null){
            OrderPenaltySchema penaltySchema = rs.mOrderPenalty;
            mCostOrderPenalty =  penaltySchema.mCost == null ? 0 : penaltySchema.mCost.intValue();
            mBorderMinutes = penaltySchema.mBorderMinutes == null ? 0 : penaltySchema.mBorderMinutes.intValue();
            // Unboxed only when non-null, so a null flag is stored as false.
            mBorderReached = penaltySchema.mBorderReached == null ? false : penaltySchema.mBorderReached;

        }

        // Both address containers are created fresh on every fill, so their getters return
        // non-null after createOrderInfo has run.
        AddressContainer departureAddressContainer = new AddressContainer();
        departureAddressContainer.fillFromSchema(rs.mDepartureAddress);
        mDepartureAddress = departureAddressContainer;

        AddressContainer arrivalAddressContainer = new AddressContainer();
        arrivalAddressContainer.fillFromSchema(rs.mArrivalAddress);
        mArrivalAddress = arrivalAddressContainer;

        // Rebuilt from scratch on every fill, keeping the schema order.
        mCheckpoints = new ArrayList<>();
        for(AddressSchema schema : rs.mCheckpoints) {
            AddressContainer checkpointAddress = new AddressContainer();
            checkpointAddress.fillFromSchema(schema);
            mCheckpoints.add(checkpointAddress);
        }

        mCurrentCheckpointIndex = rs.mCurrentCheckpointIndex;

        // Options are rebuilt on every fill. The list of lists is flattened into one list:
        // [["a","b"], null, ["c"]] gives [a, b, c].
        mOptions = new ArrayList<>();

        // A null outer list or null inner lists are skipped, so getOptions returns an empty list,
        // not null.
        if (rs.mOptions != null){
            for (List<String> optionList : rs.mOptions){
                if (optionList != null) {
                    mOptions.addAll(optionList);
                }
            }
        }
    }

    /**
     * Получить статус заказа
     *
     * @return статус заказа
     */
    public String getState() {
        return mState;
    }

    /**
     * Получить номер телефона заказчика
     *
     * @return номер телефона заказчика
     */
    public String getClientPhoneNumber() {
        return mClientPhoneNumber;
    }

    /**
     * Получить время выезда
     *
     * @return время выезда
     */
    public Date getDepartureTime() {
        return mDepartureTime;
    }
    /**
     * Получить итоговую цену
     *
     * @return итоговая цена
     */
    public Float getFinalPrice(){
        return mFinalPrice;
    }

    /**
     * Получить ожидаемую цену
     *
     * @return ожидаемая цена
     */
    public String getExpectedPrice() {
        return mExpectedPrice;
    }

    /**
     * Получить статус оплаты (тип оплаты) заказа
     * @return тип статуса оплаты
     */
    public PaymentType getPaymentType(){
        return PaymentType.getTypeWithName(mPaymentType);
    }

    /**
     * Получить признак принятия заказа
     *
     * @return признак принятия заказа
     */
    public Boolean getIsAccepted(){
        return mIsAccepted;
    }

    /**
     * Получить название города
     *
     * @return название города
     */
    public String getCity() {
        return mCity;
    }

    /**
     * Получить комментарий
     *
     * @return комментарий
     */
    public String getComment() {
        return mComment;
    }

    /**
     * Получить имя заказчика
     *
     * @return имя заказчика
     */
    public String getClientName() {
        return mClientName;
    }

    /**
     * Получить адрес отправления
     *
     * @return адрес отправления
     */
    public AddressContainer getDepartureAddress() {
        return mDepartureAddress;
    }

    /**
     * Получить адрес прибытия
     *
     * @return адрес прибытия
     */
    public AddressContainer getArrivalAddress() {
        return mArrivalAddress;
    }

    /**
     * Получить пакетное тариофное предложение (ПТП)
     *
     * @return ПТП
     */
    public String getRate() {
        return mRate;
    }

    /**
     * Получить ID заказа
     *
     * @return ID заказа
     */
    public Integer getId() {
        return mOrderId;
    }

    /**
     * Получить промежуточные точки
     *
     * @return промежуточные точки
     */
    public ArrayList<AddressContainer> getCheckpoints() {
        return mCheckpoints;
    }

    /**
     * Получить индекс текущей промежуточной точки заказа
     *
     * @return индекс текущей промежуточной точки заказа
     */
    public Integer getCurrentCheckpointIndex() {
        return mCurrentCheckpointIndex;
    }

    /**
     * Получить дополнительные опции для заказа (комфортный, детское кресло...)
     *
     * @return дополнительные опции для заказа
     */
    public ArrayList<String> getOptions() {
        return mOptions;
    }

    /**
     * Получить подъезд для заказа
     * @return подъезд для заказа
     */
    public String getDeparturePorchNumber() {
        return mDeparturePorchNumber;
    }

    /**
     * Получить комиссию водителя
     *
     * @return комиссию водителя
     */
    public Integer getDriverCommission() {
        return mDriverCommission;
    }

    /**
     * Получить количество баллов участвующее в заказе
     *
     * @return количество баллов участвующее в заказе
     */
    public Integer getUsedBonusPoints() {
        return mUsedBonusPoints;
    }

    /**
     * Converted from the stored name on each call.
     */
    public PricingType getPricingType() {
        return PricingType.getTypeWithName(mPricingType);
    }

    /**
     * Converted from the stored state id on each call.
     */
    public Status getStatus() {
        return Status.getStatusWithId(mStateId);
    }

    public Integer getMetersToNextPoint() {
return mMetersToNextPoint;
    }

    public Integer getTaximeterDistance() {
        return mTaximeterDistance;
    }

    public Integer getTaximeterTime() {
        return mTaximeterTime;
    }

    public Integer getMinutesToNextPoint() {
        return mMinutesToNextPoint;
    }

    /**
     * Получить стоимость по времени (таксометр)
     * @return стоимость по времени
     */
    public Integer getPriceByTime() {
        return mPriceByTime;
    }

    /**
     * Получить стоимость по расстоянию (таксометр)
     * @return стоимость по расстоянию
     */
    public Integer getPriceByDistance() {
        return mPriceByDistance;
    }

    public Integer getPriceByLanding() {
        return mPriceByLanding;
    }

    public boolean isNearestTime() {
        return mIsNearestTime;
    }

    /**
     * Получить контактный номер телефона исполнителя заказа (водителя)
     * @return номер телефона исполнителя заказа (водителя)
     */
    public String getTaxiOwnerPhone() {
        return mTaxiOwnerPhone;
    }

    /**
     * Получить ожидаемую цену заказа по таксометру
     * @return ожидаемая цена заказа по таксометру
     */
    public Integer getTaxiExpectedPrice() {
        return mTaxiExpectedPrice;
    }

    /**
     * Получить сумму штрафа за превышение лимита минут ожидания
     * @return сумма штрафа за превышение лимита минут ожидания
     */
    public Integer getCostOrderPenalty() {
        return mCostOrderPenalty;
    }

    /**
     * Получить предельное кол-во минут ожидания
     * @return количество минут ожидани
     */
    public Integer getBorderMinutes() {
        return mBorderMinutes;
    }

    /**
     * Флаг, показывающий привышает ли текущее значение минут ожидание предельный лимит
     * @return превышает ли текущее значение минут ожидание лимит
     */
    public Boolean getBorderReached() {
        return mBorderReached;
    }
}
