/*
 * Prepares one native ad row by registering its child views with a UnifiedNativeAdView: media,
 * headline, body, call to action, icon, price, star rating, store and advertiser. This happens
 * once per holder in the constructor, so binding code only has to fill in the ad.
 */
package app.list;

import android.view.View;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dalvotix.karke.record.kare.R;

/**
 * View holder to show ad from AdMob
 */
public class AdViewHolder extends BaseViewHolder {

    public UnifiedNativeAdView adView;

    public AdViewHolder(View convertView) {
        super(convertView);
        // The layout must contain R.id.ad_view; otherwise adView is null and the next lookups
        // throw NullPointerException.
        adView = convertView.findViewById(R.id.ad_view);
        //media view
        MediaView media = adView.findViewById(R.id.ad_media);
        adView.setMediaView(media);

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }


}
