package com.peltario.core.containers.driver;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.driver.response.ServerTimeResponseSchema;

import java.util.Date;

/**
 * Holds the server's current date and time from the response.
 */
public class ServerTimeContainer extends Container<ServerTimeResponseSchema> {
    private Date mTime;


    /**
     * Метод заполняет контейнер из схемы
     *
     * @param rs -- схема
     */
    @Override
    public void fillFromSchema(ServerTimeResponseSchema rs) {
        // A null response or null result keeps the previous time. getTime returns null until a
        // result has been filled in.
        if(rs == null || rs.getResult() == null)
            return;

        mTime = rs.getResult().mTime;
    }

    /**
     * Получить текущую дату и время на сервере
     *
     * @return текущие дата и время сервера
     */
    public Date getTime() {
        return mTime;
    }
}
