/*
 * Lets the user pick how ads are personalized before reaching the main screen, recording the
 * choice through the Consent SDK's ConsentInformation. The two consent buttons each set a status
 * and then open _FirstScreen, finishing this screen so Back does not return to it. The premium
 * button and the privacy text only open outside pages and leave this screen in place.
 */
package renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

public class _Consent_activity extends Activity {

    ConsentInformation consentInformation;
    Button personalizedButton, nonPersonalizedButton, premiumButton;
    TextView privacyPolicyView;
    FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consent_dialog);
        consentInformation = ConsentInformation.getInstance(this);
        analytics = FirebaseAnalytics.getInstance(this);

        personalizedButton = findViewById(R.id.personalized);
        nonPersonalizedButton = findViewById(R.id.non_personalized);
        premiumButton = findViewById(R.id.premium);

        personalizedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is set before _FirstScreen starts, so code run there reads the new
                // value; _LogoScreen reads it back with getConsentStatus.
                consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                Intent intent = new Intent(_Consent_activity.this, _FirstScreen.class);
                startActivity(intent);
                finish();
            }
        });

        nonPersonalizedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                Intent intent = new Intent(_Consent_activity.this, _FirstScreen.class);
                startActivity(intent);
                finish();
            }
        });

        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store listing through the market scheme; with no app registered for
                // that scheme, startActivity throws ActivityNotFoundException.
                Uri uri = Uri.parse("market://details?id=" + "acmeapps.universal.tv.remote.tvremote.control.pro");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        privacyPolicyView = findViewById(R.id.privacy_policy_consent);
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy policy page in whatever app handles web links; consent is not
                // changed.
                Uri uri = Uri.parse("http://www.acmeapps.example/privacy-policy/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }
}
