/*
 * Data holder for two string fields, shaped for Firebase Realtime Database mapping. The empty
 * constructor and the getter and setter pairs let the database create it and fill it by property
 * name. @IgnoreExtraProperties makes stored properties without a matching field be skipped. @Keep
 * stops code shrinking from removing the members that this reflection-based mapping looks up.
 */
package renlevia.official.myratingview;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
@Keep
public class ApplicationModal {

    private String smart_remove_native_ads_id;
    private String smart_remove_interstitial_ads_id;

    public ApplicationModal(String smart_remove_native_ads_id, String smart_remove_interstitial_ads_id) {
        this.smart_remove_native_ads_id = smart_remove_native_ads_id;
        this.smart_remove_interstitial_ads_id = smart_remove_interstitial_ads_id;
    }
    public ApplicationModal() {
    }
    public String getSmart_remove_interstitial_ads_id() {
        return smart_remove_interstitial_ads_id;
    }

    public String getSmart_remove_native_ads_id() {
        return smart_remove_native_ads_id;
    }

    public void setSmart_remove_interstitial_ads_id(String smart_remove_interstitial_ads_id) {
        this.smart_remove_interstitial_ads_id = smart_remove_interstitial_ads_id;
    }

    public void setSmart_remove_native_ads_id(String smart_remove_native_ads_id) {
        this.smart_remove_native_ads_id = smart_remove_native_ads_id;
    }
}
