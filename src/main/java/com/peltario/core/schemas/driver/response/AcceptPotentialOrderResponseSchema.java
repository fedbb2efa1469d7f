/*
 * Response schema whose result payload is a single Boolean value.
 */
package com.peltario.core.schemas.driver.response;

import com.peltario.core.schemas.ResponseSchema;

public class AcceptPotentialOrderResponseSchema extends ResponseSchema<Boolean> {
}
