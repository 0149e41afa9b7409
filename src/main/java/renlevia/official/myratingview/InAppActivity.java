/*
 * Sells two one-time in-app products that switch off ads, in a window sized to most of the screen
 * width. onCreate finds the buy buttons and calls setupBilling, which builds and connects the
 * BillingClient and wires those buttons. After a successful connection, querySkuDetails fills two
 * product-details fields, and a buy button cannot start a purchase until its field is set. Play
 * Billing reports results to onPurchasesUpdated, which passes purchases to handlePurchase.
 * handlePurchase stores ownership as boolean flags in SharedPreferences and acknowledges the
 * purchase; this class only writes those flags and never reads them.
 */
package renlevia.official.myratingview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class InAppActivity extends Activity implements PurchasesUpdatedListener {
    /**
     * Built in setupBilling, which runs from onCreate, so it exists before any button click or
     * billing callback uses it.
     */
    private BillingClient billingClient;
    private BillingFlowParams interstitialFlowParams;
    private BillingFlowParams allAdsFlowParams;
    FirebaseAnalytics analytics;

    Button subRemoveAllAdsButton;
    Button subRemoveInterstitialsButton;
    Button buyRemoveAllAdsButton;
    Button buyRemoveInterstitialsButton;
    private Vibrator vibrator;


    /**
     * The SKU list sent with the details query; querySkuDetails fills it.
     */
    List<String> productIds = new ArrayList<>();
    /**
     * querySkuDetails and handlePurchase both compare these strings with getSku(), so they must
     * match the store's product IDs exactly.
     */
    String allAdsSku = "remove_all_ads_smart_tv";
    String interstitialSku = "remove_interstitial_ads_smart_tv";


    /**
     * These stay null until the details query returns a matching SKU, and the buy buttons return
     * early while they are null.
     */
    SkuDetails allAdsSkuDetails;
    SkuDetails interstitialSkuDetails;

    private BillingResult billingResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: a display 1080 pixels wide gives 1015.2, which the cast cuts to 1015 pixels;
        // the height wraps the content.
        double screenWidth = dm.widthPixels * .94;
        getWindow().setLayout((int) screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.inapp_activity);
        this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        analytics = FirebaseAnalytics.getInstance(this);


        subRemoveAllAdsButton = (Button) findViewById(R.id.sub_remove_all_ads);
        subRemoveInterstitialsButton = (Button) findViewById(R.id.sub_remove_interstitials);
        buyRemoveAllAdsButton = (Button) findViewById(R.id.buy_remove_all_ads);
        buyRemoveInterstitialsButton = (Button) findViewById(R.id.buy_remove_interstitials);
        // Must come after the four findViewById calls, because setupBilling attaches click
        // listeners to the buy buttons.
        setupBilling();
    }

    private void setupBilling() {
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.setListener(this);
        builder.enablePendingPurchases();
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Product details are queried only after a successful setup. On any other result
                // both details fields stay null and the buy buttons keep returning early.
                if (billingResult.getResponseCode() == 0) {

                    querySkuDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        buyRemoveAllAdsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The 5 ms vibration gives touch feedback even when no purchase flow can start.
                vibrator.vibrate(5);
                if (allAdsSkuDetails == null) return; // product details not here yet
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                builder.setSkuDetails(allAdsSkuDetails);
                allAdsFlowParams = builder.build();
                // The purchase outcome arrives later in onPurchasesUpdated, not in this call. The
                // analytics event is logged whenever details exist, whether or not the purchase is
                // completed.
                billingResult = billingClient.launchBillingFlow(InAppActivity.this, allAdsFlowParams);
                Bundle params = new Bundle();
                params.putString("item_id", "InApp_ALL_Ads");
                params.putString("content_type", "InApp_ALL_Ads_smart_tv");
                analytics.logEvent("select_content", params);
            }
        });
        buyRemoveInterstitialsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                vibrator.vibrate(5);
                if (interstitialSkuDetails == null) return; // product details not here yet
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                builder.setSkuDetails(interstitialSkuDetails);
                interstitialFlowParams = builder.build();
                billingResult = billingClient.launchBillingFlow(InAppActivity.this, interstitialFlowParams);
                Bundle params = new Bundle();
                params.putString("item_id", "InApp_Interstitials");
                params.putString("content_type", "InApp_Interstitials_smart_tv");
                analytics.logEvent("select_content", params);
            }
        });
    }

    private void querySkuDetails() {

        productIds.add(interstitialSku);
        productIds.add(allAdsSku);

        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(productIds);
        // "inapp" asks for one-time products, not subscriptions.
        skuDetailsParamsBuilder.setType("inapp");
        billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {

                if (result.getResponseCode() == 0) {
                    if (skuDetailsList != null) {
                        // Entries are matched by SKU rather than by position. A product missing
                        // from the reply leaves its field null.
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();
                            String price = skuDetails.a();

                            if (interstitialSku.equals(sku)) {
                                interstitialSkuDetails = skuDetails;
                            }
                            if (allAdsSku.equals(sku)) {
                                allAdsSkuDetails = skuDetails;

                            }
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // response codes: 0 = OK, 1 = user canceled, 7 = item already owned
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            // Each purchase in the batch is handled on its own; handlePurchase filters out
            // purchases that are not yet complete.
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
                Log.d("TAG", "User OK" + billingResult);
            }
        } else if (billingResult.getResponseCode() == 1) {
            // A canceled flow writes false to both flags. Mode 0 opens the preference files in
            // private mode.
            SharedPreferences.Editor editor = getSharedPreferences("smart_tv_remove_native_ads", 0).edit();
            editor.putBoolean("smart_tv_remove_native_ads_id", false);
            editor.apply();
            SharedPreferences.Editor editorNoAds = getSharedPreferences("smart_tv_remove_interstitial_ads", 0).edit();
            editorNoAds.putBoolean("smart_tv_remove_interstitial_ads_id", false);
            editorNoAds.apply();

            Log.d("TAG", "User Canceled" + billingResult);

        } else if (billingResult.getResponseCode() == 7) {

            Toast toast = Toast.makeText(getApplicationContext(), "ITEM Already Purchased", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 200);
            toast.show();
            // When the store reports the item as already owned, the client's cached purchases are
            // read synchronously and replayed through handlePurchase. This rewrites the ownership
            // flags and acknowledges any purchase that still needs it.
            Purchase.PurchasesResult ownedPurchases = billingClient.queryPurchases("inapp");
            if (ownedPurchases != null && ownedPurchases.getPurchasesList() != null) {
                for (Purchase purchase : ownedPurchases.getPurchasesList()) {
                    handlePurchase(purchase);
                }
            }

        } else {
            Log.d("TAG", "Other code" + billingResult);

        }
    }

    void handlePurchase(Purchase purchase) {
        // Pending or unspecified purchases write no flags and are not acknowledged; a later update
        // in the PURCHASED state handles them.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        // The all-ads product sets both flags, while the interstitial product sets only the
        // interstitial flag. The two checks are separate ifs, so each purchase is compared with
        // both SKUs.
        if (purchase.getSku().equals(allAdsSku)) {
            SharedPreferences.Editor editor = getSharedPreferences("smart_tv_remove_native_ads", 0).edit();
            editor.putBoolean("smart_tv_remove_native_ads_id", true);
            editor.apply();

            SharedPreferences.Editor editorNoAds = getSharedPreferences("smart_tv_remove_interstitial_ads", 0).edit();
            editorNoAds.putBoolean("smart_tv_remove_interstitial_ads_id", true);
            editorNoAds.apply();


        }
        if (purchase.getSku().equals(interstitialSku)) {

            SharedPreferences.Editor editor = getSharedPreferences("smart_tv_remove_interstitial_ads", 0).edit();
            editor.putBoolean("smart_tv_remove_interstitial_ads_id", true);
            editor.apply();
        }

        // Purchases that are already acknowledged, such as many of those replayed from
        // queryPurchases, skip this step. The acknowledgement result is only logged.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult result) {
                    Log.d("TAG", "Acknowledge" + result);
                }
            });
        }


    }

}
