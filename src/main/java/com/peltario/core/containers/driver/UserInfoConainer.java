package com.peltario.core.containers.driver;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.driver.response.UserInfoResponseSchema;

/**
 * Holds the driver's profile. The status text is reduced to the nested Status enum.
 */
public class UserInfoConainer extends Container<UserInfoResponseSchema> {

    /**
     * The exact, case-sensitive status value that means online.
     */
    public static final String STATUS_ONLINE = "online";
    private Status mStatus;
    private String mName;
    private String mSurname;
    private String mTaxiStationName;
    private String mCarModel;
    private String mCarLicenseNumber;
    private String mPatronymic;
    private String mLicenseNumber;
    private String mCarColor;
    private String mPhoneNumber;
    private Integer mBalance;

    /**
     * Метод заполняет контейнер из схемы
     *
     * @param rs -- схема
     */
    @Override
    public void fillFromSchema(UserInfoResponseSchema rs) {
        // Every field is overwritten on each fill.
        UserInfoResponseSchema.UserInfo info = rs.getResult();
        // Any value other than exactly "online" maps to OFFLINE, including "Online" in a different
        // case.
        mStatus = info.mStatus.equals(STATUS_ONLINE) ? Status.ONLINE : Status.OFFLINE;
        mName = info.mName;
        mSurname = info.mSurname;
        mTaxiStationName = info.mTaxiStationName;
        mCarModel = info.mCarModel;
        mCarLicenseNumber = info.mCarLicenseNumber;
        mPatronymic = info.mPatronymic;
        mLicenseNumber = info.mLicenseNumber;
        mCarColor = info.mCarColor;
        mPhoneNumber = info.mPhoneNumber;
        mBalance = info.mBalance;
    }

    /**
     * Получить текущий статус водителя
     *
     * @return текущий статус водителя
     */
    public Status getStatus() {
        return mStatus;
    }

    /**
     * Проверка on/off статуса водителя
     *
     * @return true если on, иначе false
     */
    public boolean isOnline() {
        // == is exact for enum constants. Before any fill the status is null, so this returns
        // false.
        return getStatus() == Status.ONLINE;
    }

    /**
     * Возвращает имя водителя
     *
     * @return имя водителя
     */
    public String getName() {
        return mName;
    }

    /**
     * Возвращает фамилию водителя
     *
     * @return фамилия водитея
     */
    public String getSurname() {
        return mSurname;
    }

    /**
     * Возвращает название таксопарка
     *
     * @return название таксопарка
     */
    public String getTaxiStationName() {
        return mTaxiStationName;
    }

    /**
     * Получить модель автомобиля
     *
     * @return модель автомобиля
     */
    public String getCarModel() {
        return mCarModel;
    }

    /**
     * Получить гос номер автомобля
     *
     * @return гос номер автомобиля
     */
    public String getCarLicenseNumber() {
        return mCarLicenseNumber;
    }

    /**
     * Получить отчество
     *
     * @return отчество
     */
    public String getPatronynic(){
        return mPatronymic;
    }

    /**
     * Получить номер лицензии
     *
     * @return номер лицензии
     */
    public String getLicenseNumber(){
        return mLicenseNumber;
    }

    /**
     * Получить цвет машины
     *
     * @return цвет машины
     */
    public String getCarColor(){
        return mCarColor;
    }

    /**
     * Получить номер телефона
     *
     * @return номер телефона
     */
    public String getPhoneNumber(){
        return mPhoneNumber;
    }

    /**
     * Получить баланс водителя
     *
     * @return Баланс водителя
     */
    public Integer getBalance(){
        return mBalance;
    }

    /**
     * This nested enum is separate from the models Status used by the other containers. It has
     * only ONLINE and OFFLINE.
     */
    public enum Status {
        ONLINE,
        OFFLINE;
    }
}
