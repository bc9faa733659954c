/*
 * Shows one ad held by an AppLovin adapter, then closes. The int extra finds the adapter and the
 * ad's runtime type picks the show path. The incentivized path takes the adapter as four of its
 * listeners; the dialog path takes it as click and playback listener. Both share one display
 * listener that forwards to the adapter and ends the activity.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Shows the ad of the AppLovinAdAdapter named by INSTANCE_ID, with the adapter as the SDK's
 * listeners, and finishes once the ad is hidden. An unknown adapter or a missing ad finishes at
 * once.
 */
public class ALActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the fallback when the intent carries no id; a null adapter is treated below as
        // having no ad.
        final AppLovinAdAdapter adapter = AppLovinAdAdapter.getInstance(getIntent().getIntExtra(AppLovinAdAdapter.INSTANCE_ID, -1));
        final String placementId = getIntent().getStringExtra(AppLovinAdAdapter.PLACEMENT_ID);
        final Object ad = adapter == null ? null : adapter.getAd();

        // adapter is used here without a null check. That holds because this listener is only
        // attached in the two branches below, which need a non-null ad, and ad is non-null only
        // when adapter is.
        AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                adapter.adDisplayed(ad);
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                adapter.adHidden(ad);
                // The adapter hears the hide before the activity is closed.
                finish();
            }
        };

        // The incentivized type is tested first. Any other AppLovinAd goes to the dialog, and null
        // or any other object falls through to finish at once.
        if (ad instanceof AppLovinIncentivizedInterstitial) {
            ((AppLovinIncentivizedInterstitial) ad).show(this, placementId, adapter, adapter, displayListener, adapter);
        } else if (ad instanceof AppLovinAd) {
            AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(adapter.appLovin, this);
            dialog.setAdDisplayListener(displayListener);
            dialog.setAdClickListener(adapter);
            dialog.setAdVideoPlaybackListener(adapter);
            dialog.showAndRender((AppLovinAd) ad, placementId);
        } else {
            finish();
        }
    }
}
