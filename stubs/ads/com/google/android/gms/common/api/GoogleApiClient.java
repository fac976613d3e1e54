// Plain stand-in for Google Play services' GoogleApiClient (no service behind it): only the type
// is used.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
