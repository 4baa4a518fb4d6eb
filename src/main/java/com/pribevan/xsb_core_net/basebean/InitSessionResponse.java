/*
 * Holds the session id that the session request's reply data carries.
 */
package com.pribevan.xsb_core_net.basebean;

public class InitSessionResponse {
    public String sessionId;
}
