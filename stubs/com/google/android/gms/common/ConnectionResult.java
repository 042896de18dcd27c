/*
 * Stand-in for Play services' ConnectionResult (Play services is not served here): the client
 * stand-in always connects, so no result is ever made.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
