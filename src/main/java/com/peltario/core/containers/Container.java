package com.peltario.core.containers;

import com.peltario.core.schemas.Schema;

/**
 * Container is a data class that fills itself from a schema.
 */
public abstract class Container<T extends Schema> {
    /**
     * Overwrites this container's state from the given schema.
     */
    public abstract void fillFromSchema(T schema);
}
