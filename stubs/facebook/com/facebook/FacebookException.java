// Plain stand-in for the Facebook SDK's FacebookException (no Facebook service behind it): a
// failed login.
package com.facebook;

public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }
}
