// Stand-in for the ad service's InterstitialAd: the app only declares a field of this type.
// It shows no ads and does nothing.
package com.google.android.gms.ads;

public class InterstitialAd {
}
