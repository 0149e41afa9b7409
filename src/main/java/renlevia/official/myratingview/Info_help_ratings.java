/*
 * Help screen that shows the app's requirements and has a button that opens an email draft to
 * customer support. Large screens are locked to landscape before the layout is set.
 */
package renlevia.official.myratingview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class Info_help_ratings extends Activity {


    protected void sendSupportEmail() {
        // Builds a mailto URI with an empty subject and body. Uri.encode keeps any text placed in
        // them valid inside the query string.
        String email = "help@support.example";
        String subject = Uri.encode("");
        String message = Uri.encode("");

        String uri = "mailto:" + email +
                "?subject=" + subject +
                "&body=" + message;

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
        // ACTION_SENDTO with a mailto URI is answered only by email apps. If none is installed,
        // startActivity throws and a toast appears instead of a crash.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "There is no email client installed.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private Button customerSupportButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Only the LARGE size class matches this masked comparison, so xlarge and smaller screens
        // keep the default orientation. The orientation is requested before super.onCreate.
        if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_app_requirements);


        customerSupportButton = (Button) findViewById(R.id.button_customer_support);
        customerSupportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSupportEmail();

            }
        });


    }
}
