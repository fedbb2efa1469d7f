/*
 * Holds the three strings of a total-cost response: a URL, a data string and a webmoney value.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GetTotalCostResponseSchema;

public class TotalCostContainer extends Container<GetTotalCostResponseSchema> {
    private String mUrl;
    private String mData;
    private String mWebmoney;

    @Override
    public void fillFromSchema(GetTotalCostResponseSchema schema) {
        // Needs a non-null schema whose result is also non-null. The three strings are then copied
        // unchanged and may themselves be null.
        GetTotalCostResponseSchema.TotalCost totalCostSchema = schema.getResult();
        mUrl = totalCostSchema.mUrl;
        mData = totalCostSchema.mData;
        mWebmoney = totalCostSchema.mWebmoney;
    }

    /**
     * @return URL-адрес
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * @return Данные
     */
    public String getData() {
        return mData;
    }

    /**
     * @return Значение поля webmoney
     */
    public String getWebmoney() {
        return mWebmoney;
    }
}
