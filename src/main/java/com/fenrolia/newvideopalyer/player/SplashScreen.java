package com.fenrolia.newvideopalyer.player;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;

/**
 * The launcher. It holds the ad settings that the video lists read, loads the interstitial of the
 * chosen ad type, then opens MainActivity and finishes.
 */
public class SplashScreen extends AppCompatActivity {

    /** "facebook" or "admob"; any other value shows no ads. */
    public static String adtype = "admob";
    /** Banner unit ids of the two networks. */
    public static String fbanner = "fb-banner";
    public static String gbanner = "admob-banner";
    /** Interstitials on or off. */
    public static boolean ads = true;
    /** A list screen tries an interstitial when its play count, increment, reaches counter. */
    public static int counter = 3;
    public static int increment = 1;
    public static com.facebook.ads.InterstitialAd interstitialAd;
    public static com.google.android.gms.ads.InterstitialAd admobInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (adtype.equals("facebook")) {
            interstitialAd = new com.facebook.ads.InterstitialAd(this, "fb-interstitial");
            interstitialAd.loadAd();
        } else if (adtype.equals("admob")) {
            admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            admobInterstitialAd.setAdUnitId("admob-interstitial");
            admobInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
