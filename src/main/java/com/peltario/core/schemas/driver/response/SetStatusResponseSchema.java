package com.peltario.core.schemas.driver.response;

import com.peltario.core.schemas.ResponseSchema;

/**
 * Ответ на set_status
 *
 */

public class SetStatusResponseSchema extends ResponseSchema<Boolean> {
}
