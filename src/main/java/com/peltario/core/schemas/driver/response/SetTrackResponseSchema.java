package com.peltario.core.schemas.driver.response;

import com.peltario.core.schemas.ResponseSchema;

/**
 * Ответ на set_track
 *
 */

public class SetTrackResponseSchema extends ResponseSchema<Boolean> {
}
