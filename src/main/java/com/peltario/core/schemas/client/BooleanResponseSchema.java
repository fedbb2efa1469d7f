/*
 * Response type for remote calls whose result is a single Boolean value.
 */
package com.peltario.core.schemas.client;

import com.peltario.core.schemas.ResponseSchema;

public class BooleanResponseSchema extends ResponseSchema<Boolean> {
}
