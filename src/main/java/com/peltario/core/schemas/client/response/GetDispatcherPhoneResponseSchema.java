/*
 * Declares a response whose payload, given to ResponseSchema as its type argument, is a plain
 * String.
 */
package com.peltario.core.schemas.client.response;

import com.peltario.core.schemas.ResponseSchema;

public class GetDispatcherPhoneResponseSchema extends ResponseSchema<String> {
}
