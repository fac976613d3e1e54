// Plain stand-in for the Facebook SDK's LoginBehavior (no Facebook service behind it): how a
// login would be shown; the stand-in signs in the same way for each.
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    NATIVE_ONLY,
    KATANA_ONLY,
    WEB_ONLY,
    DIALOG_ONLY
}
