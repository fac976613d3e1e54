// Plain stand-in for the App42 SDK's callback (no App42 server behind it): the answer of a
// service call, or its failure.
package com.shephertz.app42.paas.sdk.android;

public interface App42CallBack {
    void onSuccess(Object response);

    void onException(Exception exception);
}
