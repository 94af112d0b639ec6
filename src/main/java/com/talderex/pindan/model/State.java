/*
 * Defines integer status codes: started 0, success 1, delivering 2, finish 3, and negative codes
 * for cancel and denied.
 */
package com.talderex.pindan.model;

public class State {

    public static final int STATUS_STARTED = 0;

    public static final int STATUS_FINISH = 3;

    public static final int STATUS_CANCEL = -1;

    public static final int STATUS_DENIED = -2;

    public static final int STATUS_SUCCESS = 1;

    public static final int STATUS_DELIVERING = 2;

}
