// Stand-in for Google Play services' ConnectionResult (the served library talks to an installed
// Google Play services app, which this build's host lacks): only the codes the stand-ins return.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_DISABLED = 3;
}
