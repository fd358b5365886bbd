package com.google.ads.mediation.admob;

/**
 * Stand-in for Google Mobile Ads' AdMob adapter (not served here): only its class names the
 * network extras of an ad request.
 */
public class AdMobAdapter {
}
