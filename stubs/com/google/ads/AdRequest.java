// Stand-in for the ad service's AdRequest: the app only creates it and hands it on.
package com.google.ads;

public class AdRequest
{
}
