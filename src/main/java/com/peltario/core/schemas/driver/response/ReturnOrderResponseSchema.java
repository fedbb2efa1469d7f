package com.peltario.core.schemas.driver.response;

import com.peltario.core.schemas.ResponseSchema;

/**
 * Ответ на запрос return_order
 *
 */

public class ReturnOrderResponseSchema extends ResponseSchema<Boolean> {
}
