// Stand-in for Google Play services' GoogleApiClient (play-services-base): the handle GameHelper
// gives to the Games calls; it holds nothing.
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
