// Plain stand-in for the Facebook SDK's FacebookCallback (no Facebook service behind it): the
// outcome of a login.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
