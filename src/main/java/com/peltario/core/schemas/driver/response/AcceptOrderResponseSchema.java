package com.peltario.core.schemas.driver.response;

import com.peltario.core.schemas.ResponseSchema;

/**
 * Ответ на запрос accept_order
 *
 */

public class AcceptOrderResponseSchema extends ResponseSchema<Boolean> {
}
