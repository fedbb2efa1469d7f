package com.peltario.core.schemas.driver.response;

import com.peltario.core.schemas.ResponseSchema;

/**
 * Ответ на refuse_order
 *
 */

public class RefuseOrderResponseSchema extends ResponseSchema<Boolean> {
}
