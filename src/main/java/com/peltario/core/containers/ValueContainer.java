/*
 * Holds the result of any ResponseSchema: fillFromSchema stores getResult(), or null when the
 * schema itself is null, and getValue returns that value unchanged.
 */
package com.peltario.core.containers;

import com.peltario.core.schemas.ResponseSchema;

public class ValueContainer<S extends ResponseSchema<T>,T> extends Container<S> {

    private T mValue;

    @Override
    public void fillFromSchema(S schema) {
        if (schema != null) {
            mValue = schema.getResult();
        } else {
            mValue = null;
        }
    }

    public T getValue() {
        return mValue;
    }
}
