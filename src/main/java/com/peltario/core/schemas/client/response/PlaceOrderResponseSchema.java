package com.peltario.core.schemas.client.response;

import com.peltario.core.schemas.ResponseSchema;

/**
 * Declares a response whose payload, given to ResponseSchema as its type argument, is an Integer.
 */
public class PlaceOrderResponseSchema extends ResponseSchema<Integer> {

}
