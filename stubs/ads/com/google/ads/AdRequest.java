/*
 * Stand-in for the AdMob ad request: the ad service is not rebuilt here, so a request carries
 * nothing.
 */
package com.google.ads;

public class AdRequest {
}
