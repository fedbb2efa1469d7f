/*
 * Declares a response whose payload, given to ResponseSchema as its type argument, is an Integer.
 */
package com.peltario.core.schemas.client.response;

import com.peltario.core.schemas.ResponseSchema;

public class GetOrderPriceResponseSchema extends ResponseSchema<Integer> {
}
