package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (Play services cannot run here). The
 * replacement client always connects, so no instance is ever handed to a listener.
 */
public class ConnectionResult {
}
