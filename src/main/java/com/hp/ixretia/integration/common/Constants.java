/*
 * Holds the job parameter name that links a job tool to its server's uuid; the private constructor
 * blocks instantiation.
 */
package com.hp.ixretia.integration.common;

/**
 * Constants.
 */

public class Constants {

    public static final String JOB_PARAM_SERVER_UUID = "serverUuid";

    private Constants() {
    }
}
