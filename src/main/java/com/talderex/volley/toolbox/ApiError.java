package com.talderex.volley.toolbox;

import com.android.volley.VolleyError;

/**
 * An error reply of the API, with the numeric code from its body.
 */
public class ApiError extends VolleyError {

    public int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
