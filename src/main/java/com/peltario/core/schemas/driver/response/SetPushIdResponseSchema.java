package com.peltario.core.schemas.driver.response;

import com.peltario.core.schemas.ResponseSchema;

/**
 * Ответ на запрос setPushId
 *
 */

public class SetPushIdResponseSchema extends ResponseSchema<Boolean> {
}
