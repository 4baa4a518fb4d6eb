package com.pribevan.xsb_core_net.basebean;

/**
 * Base of the request bodies; their fields are sent as the request's parameters.
 */
public class BaseRequest {
}
