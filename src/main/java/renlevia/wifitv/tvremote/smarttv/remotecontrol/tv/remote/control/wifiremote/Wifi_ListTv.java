/*
 * Shows a searchable list of TV models, lets the user tap one to save it as a favourite, and wraps
 * that with ads and analytics. onCreate builds the views and data helpers, starts the native ad
 * chain unless native ads are switched off, and fills the list with filterTvList(""). Each later
 * keystroke calls filterTvList again with the search text. A native ad request moves through three
 * ad unit ids, loadHighAd, then loadMediumAd, then loadAllPricesAd, and each draws into the same
 * placeholder frame. A list tap saves the chosen model, notifies the user, may show one
 * interstitial through showConnectAd, and logs a Firebase select event, while static flags on
 * _LogoScreen decide which kinds of ad run.
 */
package renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.wifiremote;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.InterstitialAdLoaderTwo;
import app.ads.InterstitialAdLoaderOne;
import app.ads.InterstitialAdLoaderThree;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;
import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities._LogoScreen;
import app.favourites.FavouriteAdapter;
import app.favourites.FavouriteDatabase;
import app.favourites.TvRepository;
import app.favourites.TvModel;
import app.favourites.FavouriteNotifier;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class Wifi_ListTv extends Activity {

    EditText searchInput;
    ListView tvListView;
    /**
     * Used to search by name when the list is built and to look up a model by modal id when a row
     * is clicked; created in onCreate just before the first filterTvList call.
     */
    TvRepository tvRepository;
    /**
     * Receives one saveFavourite call per list tap, so tapping the same row twice saves the same
     * values twice.
     */
    FavouriteDatabase favouriteDatabase;
    /**
     * Hidden in onCreate when native ads are switched off; otherwise left as the layout sets it.
     */
    private LinearLayout container;
    FirebaseAnalytics mFirebaseAnalytics;
    boolean highAdLoaded = false;


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds a loaded native ad to a freshly inflated UnifiedNativeAdView and is called by the
     * success callback of all three loaders. It registers the media, headline, body and
     * call-to-action child views with the ad view, then writes the ad's text into them. The
     * headline is set with no null check, while a missing body or call to action becomes
     * INVISIBLE, which keeps its layout space so the ad card does not change size.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // These ids must exist in ad_unified_gto, the layout each loader inflates; the casts below
        // assume the headline and body are TextViews and the call to action is a Button.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }


        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();

        // Attach lifecycle callbacks when the ad carries video content.
        if (vc.hasVideoContent()) {
            // The callback only passes through to the base class, so the end of a video changes
            // nothing on screen.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }

    }

    /**
     * First step of the native ad chain, started from onCreate only when native ads are allowed.
     * On success it inflates a new ad view with a null parent, fills it, and swaps it into
     * fl_adplaceholder; removeAllViews runs first so only one ad view sits in the frame.
     */
    private void loadHighAd() {
        // The ad unit id comes from a string resource, and each tier of the chain uses its own
        // resource.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_smart_wifilist_high));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                highAdLoaded = true;
                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.fl_adplaceholder);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_gto, null);
                populateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        // Video ads start muted; the medium and all-prices loaders rebuild these same options.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                .c(2)
                .a(true)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Failure chain: high, then medium, then all-prices. Each failed request starts
                // the next one; a failure at all-prices ends the chain.
                loadMediumAd();
            }
        }).build();
        // The request uses default targeting and returns at once; the result arrives later through
        // the loaded or failed callback above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Called after a list tap when interstitials are allowed. Each branch shows its ad at once and
     * builds a listener that, once the user closes the ad, shows the connect toast centred and
     * shifted 200 pixels down.
     */
    private void showConnectAd() {
        InterstitialAd shownInterstitial = null;
        AdListener callback = null;
        // Tries the loaded interstitials in a fixed priority: all "first" slots (interstitialAdOne
        // of InterstitialAdLoaderOne, InterstitialAdLoaderThree, InterstitialAdLoaderTwo), then
        // the "second" slots (interstitialAdTwo), then the "third" slots (interstitialAdThree).
        // Only the first loaded one is shown. If none is loaded, nothing is shown and no toast
        // appears.
        if(InterstitialAdLoaderOne.interstitialAdOne!=null && InterstitialAdLoaderOne.interstitialAdOne.isLoaded())
        {
            // show() runs before the listener is built; the listener is only attached at the end
            // of the method.
            InterstitialAdLoaderOne.interstitialAdOne.show();
            shownInterstitial = InterstitialAdLoaderOne.interstitialAdOne;
            callback =new  AdListener() {
                @Override
                public void onAdClosed() {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_toast), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 200);
                    toast.show();
                    super.onAdClosed();
                }
            };

        }else if(InterstitialAdLoaderThree.interstitialAdOne!=null && InterstitialAdLoaderThree.interstitialAdOne.isLoaded()){
            InterstitialAdLoaderThree.interstitialAdOne.show();
            shownInterstitial = InterstitialAdLoaderThree.interstitialAdOne;
            callback =new  AdListener() {
                @Override
                public void onAdClosed() {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_toast), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 200);
                    toast.show();
                    super.onAdClosed();
                }
            };
        }else if(InterstitialAdLoaderThree.interstitialAdOne!=null && InterstitialAdLoaderThree.interstitialAdOne.isLoaded()){
            InterstitialAdLoaderThree.interstitialAdOne.show();
            shownInterstitial = InterstitialAdLoaderThree.interstitialAdOne;
            callback =new  AdListener() {
                @Override
                public void onAdClosed() {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_toast), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 200);
                    toast.show();
                    super.onAdClosed();
                }
            };
        }else if(InterstitialAdLoaderTwo.interstitialAdOne!=null && InterstitialAdLoaderTwo.interstitialAdOne.isLoaded()){
            InterstitialAdLoaderTwo.interstitialAdOne.show();
            shownInterstitial = InterstitialAdLoaderTwo.interstitialAdOne;
            callback =new  AdListener() {
                @Override
                public void onAdClosed() {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_toast), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 200);
                    toast.show();
                    super.onAdClosed();
                }
            };
        }else if(InterstitialAdLoaderOne.interstitialAdTwo!=null && InterstitialAdLoaderOne.interstitialAdTwo.isLoaded()){
            InterstitialAdLoaderOne.interstitialAdTwo.show();
            shownInterstitial = InterstitialAdLoaderOne.interstitialAdTwo;
            callback =new  AdListener() {
                @Override
                public void onAdClosed() {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_toast), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 200);
                    toast.show();
                    super.onAdClosed();
                }
            };
        }else if(InterstitialAdLoaderThree.interstitialAdTwo!=null && InterstitialAdLoaderThree.interstitialAdTwo.isLoaded()){
            InterstitialAdLoaderThree.interstitialAdTwo.show();
            shownInterstitial = InterstitialAdLoaderThree.interstitialAdTwo;
            callback =new  AdListener() {
                @Override
                public void onAdClosed() {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_toast), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 200);
                    toast.show();
                    super.onAdClosed();
                }
            };
        }
        else if(InterstitialAdLoaderTwo.interstitialAdTwo!=null && InterstitialAdLoaderTwo.interstitialAdTwo.isLoaded()){
            InterstitialAdLoaderTwo.interstitialAdTwo.show();
            shownInterstitial = InterstitialAdLoaderTwo.interstitialAdTwo;
            callback =new  AdListener() {
                @Override
                public void onAdClosed() {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_toast), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 200);
                    toast.show();
                    super.onAdClosed();
                }
            };
        }else if(InterstitialAdLoaderOne.interstitialAdThree!=null && InterstitialAdLoaderOne.interstitialAdThree.isLoaded()){
            // The third-slot fields are checked only for InterstitialAdLoaderOne and
            // InterstitialAdLoaderThree.
            InterstitialAdLoaderOne.interstitialAdThree.show();
            shownInterstitial = InterstitialAdLoaderOne.interstitialAdThree;
            callback =new  AdListener() {
                @Override
                public void onAdClosed() {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_toast), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 200);
                    toast.show();
                    super.onAdClosed();
                }
            };
        }else if(InterstitialAdLoaderThree.interstitialAdThree!=null && InterstitialAdLoaderThree.interstitialAdThree.isLoaded()){
            InterstitialAdLoaderThree.interstitialAdThree.show();
            shownInterstitial = InterstitialAdLoaderThree.interstitialAdThree;
            callback =new  AdListener() {
                @Override
                public void onAdClosed() {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_toast), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 200);
                    toast.show();
                    super.onAdClosed();
                }
            };
        }


        // The listener is attached after show(), replacing any listener the slot already had. When
        // no branch matched, shownInterstitial is still null and nothing is attached.
        if(shownInterstitial!=null) {
            shownInterstitial.setAdListener(callback);
        }
    }

    /**
     * Final tier of the native chain, reached only when loadMediumAd's request fails. Its success
     * path matches the other tiers and draws into the same placeholder.
     */
    public void loadAllPricesAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_smart_wifilist_all_prices));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.fl_adplaceholder);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_gto, null);
                populateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                .c(2)
                .a(true)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The last step: the placeholder keeps whatever it already holds.
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Rebuilds the list for the given search text. Rows come from searchByName, and a new
     * FavouriteAdapter (third argument false) replaces the current adapter on every call. The
     * click listener is also set again on each call and replaces the previous one. It is called
     * with an empty string at the end of onCreate and with the whole field text on every
     * keystroke.
     */
    public void filterTvList(String search) {

        List tvList = tvRepository.searchByName(search);
        FavouriteAdapter adapter = new FavouriteAdapter(this, tvList, false);
        tvListView.setAdapter(adapter);

        tvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,
                                                                                    long id) {
                // The clicked row's own text views supply the key, and the model is looked up
                // again by that id rather than by position, so the lookup stays correct after
                // filtering changes row positions.
                TextView modalIdView = (TextView) view.findViewById(R.id.txt_modal_id);
                TextView productNameView = (TextView) view.findViewById(R.id.product_name);
                String modalId = modalIdView.getText().toString();
                String productName = productNameView.getText().toString();
                List<TvModel> tvModels = tvRepository.findByModalId(modalId);
                // Relies on findByModalId returning at least one model, since an empty list makes
                // get(0) throw. When several models share the id, only the first one is saved and
                // logged.
                String tvModalId = tvModels.get(0).getModalId();
                String tvProductName = tvModels.get(0).getProductName();
                String brand = tvModels.get(0).getBrand();
                String imageUrl = tvModels.get(0).getImageUrl();

                // The last two arguments are passed as the strings "true" and "false", not as
                // booleans.
                favouriteDatabase.saveFavourite(tvModalId, tvProductName, brand, imageUrl, "true", "false");
                FavouriteNotifier notifier = new FavouriteNotifier(Wifi_ListTv.this);
                // The notice uses the name shown in the row, while the saved and logged values
                // come from the looked-up model.
                notifier.show(productName);
                // The favourite is already saved at this point, so the static flag only decides
                // whether an interstitial follows; a set flag skips showConnectAd entirely.
                if(!_LogoScreen.removeInterstitialAds)
                    showConnectAd();
                // Logged as a SELECT_CONTENT event, with the product name as the item id and a
                // fixed content type.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, tvProductName);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "TV_Brand_Selected");
                // The user property is overwritten on each selection, so it holds only the latest
                // product name.
                mFirebaseAnalytics.setUserProperty("TV_Brand_Selected", tvProductName);
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            }
        });

    }

    /**
     * Middle tier of the chain, started by loadHighAd's failure callback. Unlike loadHighAd, its
     * success path leaves highAdLoaded untouched.
     */
    public void loadMediumAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_smart_wifilist_medium));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.fl_adplaceholder);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_gto, null);
                populateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                .c(2)
                .a(true)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Moving on to the all-prices unit is the only reaction to a failure here; the
                // error code is never examined.
                loadAllPricesAd();
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first so the findViewById calls below return views from
        // wifi_list_tv.
        setContentView(R.layout.wifi_list_tv);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        container = (LinearLayout) findViewById(R.id.ll_framelayout_wifi_list);
        // The two checks on removeNativeAds are complementary: the ad container is either hidden
        // or a load is started, never both.
        if (_LogoScreen.removeNativeAds)
            container.setVisibility(View.GONE);
        if (!_LogoScreen.removeNativeAds)
            loadHighAd();
        if (!_LogoScreen.removeInterstitialAds) {
            // Only InterstitialAdLoaderTwo is asked to load from this screen, although
            // showConnectAd also reads the slots of the other two loader classes.
            InterstitialAdLoaderTwo.loadAds(Wifi_ListTv.this);

        }
        tvListView = (ListView) findViewById(R.id.wifitv_list_view);
        searchInput = (EditText) findViewById(R.id.inputSearch_wifi);

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

                // Each change reruns the full search with the whole field text, not just the
                // changed range, so no earlier filter state carries over.
                filterTvList(searchInput.getText().toString());

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
        // Both helpers must exist before the filterTvList call below, which reads tvRepository and
        // installs a click listener that uses favouriteDatabase.
        tvRepository = new TvRepository(this);
        favouriteDatabase = new FavouriteDatabase(this);
        // The first fill uses an empty query, so the list is filled before any typing.
        filterTvList("");
    }
}
