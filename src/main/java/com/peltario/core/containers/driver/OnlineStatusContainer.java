package com.peltario.core.containers.driver;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.driver.response.SetOnlineResponseSchema;

/**
 * Holds the online flag from the set-online response. It is false until filled.
 */
public class OnlineStatusContainer extends Container<SetOnlineResponseSchema> {
    boolean mIsOnline;

    /**
     * Метод заполняет контейнер из схемы
     *
     * @param onlineResponseSchema -- схема с данными
     */
    @Override
    public void fillFromSchema(SetOnlineResponseSchema onlineResponseSchema) {
        mIsOnline = onlineResponseSchema.getResult();
    }

    /**
     * Получить текущий статус водителя в сети
     *
     * @return true если в сети, иначе false
     */
    public boolean isOnline() {
        return mIsOnline;
    }
}
