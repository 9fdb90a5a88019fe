// Stand-in for Google Play services' ConnectionResult (issue 3). It carries no data: the
// stand-in GoogleApiClient never fails to connect, so none is ever created by it.
package com.google.android.gms.common;

public class ConnectionResult {
}
