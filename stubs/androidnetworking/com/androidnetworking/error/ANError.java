// Stand-in for the Fast Android Networking library's error: a failed request (bad status, I/O
// failure or unparsable body).
package com.androidnetworking.error;

public class ANError extends Exception {
    private static final long serialVersionUID = 1L;

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
