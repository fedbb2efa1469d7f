package com.peltario.core.schemas.driver.response;

import com.peltario.core.schemas.ResponseSchema;

/**
 * Ответ на запрос setothechkaonline
 *
 */

public class SetOnlineResponseSchema extends ResponseSchema<Boolean> {
}
