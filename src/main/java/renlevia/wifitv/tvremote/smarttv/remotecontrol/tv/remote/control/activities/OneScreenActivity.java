/*
 * Collects a star rating and then feedback for it, sending text reviews to Firebase Realtime
 * Database. onCreate binds the three layout containers and five star images, and the star chosen
 * decides the panel: stars one and two open a checklist form, star three a free-text box, stars
 * four and five rate and share buttons. Each panel method hides the other two containers, looks up
 * its own views and attaches its listeners, so it can run again on a later star tap. Both submit
 * handlers read the stored messaging token and a review key from ShareHelper at click time and
 * write one Review under that key.
 */
package renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import helpers.Review;
import helpers.ShareHelper;
import helpers.TokenStore;
import renlevia.official.myratingview.Info_help_ratings;

public class OneScreenActivity extends AppCompatActivity {

    EditText editTextOne, editTextThree, editTextOther;
    CheckBox checkBoxOne, checkBoxTwo, checkBoxThree, checkBoxFour;
    TextView textCheckboxThree;
    Button submitButton, submitButtonThird, requirementButton;
    EditText reviewEdit;
    LinearLayout layoutFirstSecond, layoutThird, layoutFourth;
    ShareHelper appActions;
    /**
     * The four label fields start null and are set to "no_check" by resetOptionTexts each time the
     * checklist panel opens; a ticked box overwrites its label with the checkbox text at submit.
     */
    String optionOneLabel;
    String optionTwoLabel;
    String optionThreeLabel;
    String optionFourLabel;
    /**
     * These text fields are set only when their box is ticked at submit and are not reset, so a
     * value from an earlier submit stays in place until overwritten.
     */
    String optionOneText, optionThreeText, optionOtherText;
    ImageView starOne, starTwo, starThree, starFour, starFive;

    /**
     * Shows the checklist container and hides the others, then resets the labels before wiring
     * views, so each fresh panel starts with every label at "no_check".
     */
    private void showFirstLayout() {
        layoutFirstSecond.setVisibility(View.VISIBLE);
        layoutThird.setVisibility(View.GONE);
        layoutFourth.setVisibility(View.GONE);

        resetOptionTexts();
        submitButton = findViewById(R.id.btnSubmit);
        editTextOne = findViewById(R.id.edittext_checkbox1);
        requirementButton = findViewById(R.id.button_requirement_checkbox2);
        // setOnClickListener replaces any earlier listener, so repeated calls from star taps leave
        // one handler per view rather than stacking them.
        requirementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(OneScreenActivity.this, Info_help_ratings.class);
                startActivity(intent);
            }
        });

        textCheckboxThree = findViewById(R.id.text_checkbox3);

        editTextOther = findViewById(R.id.edittext_other);

        // Each checkbox toggles only the visibility of its own follow-up view: box one the first
        // text field, box two the requirement button, box three the extra text, box four the other
        // text field.
        checkBoxOne = findViewById(R.id.checkBox1);
        checkBoxOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editTextOne.setVisibility(View.VISIBLE);
                } else {
                    editTextOne.setVisibility(View.GONE);
                }
            }
        });

        checkBoxTwo = findViewById(R.id.checkBox2);
        checkBoxTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    requirementButton.setVisibility(View.VISIBLE);
                } else {
                    requirementButton.setVisibility(View.GONE);
                }
            }
        });
        checkBoxThree = findViewById(R.id.checkBox3);
        checkBoxThree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    textCheckboxThree.setVisibility(View.VISIBLE);
                } else {
                    textCheckboxThree.setVisibility(View.GONE);
                }
            }
        });
        checkBoxFour = findViewById(R.id.checkBox4);
        checkBoxFour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { if (isChecked) {
                editTextOther.setVisibility(View.VISIBLE);
            } else {
                editTextOther.setVisibility(View.GONE);
            }
            }
        });

        // The review is built from the checkbox state at click time; the change listeners above
        // only show or hide views and store nothing.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each submit writes to child reviewKey under Remote/Reviews_1_2; setValue
                // replaces whatever is already stored at that child, so a second submit with the
                // same key overwrites the first.
                DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Remote/Reviews_1_2");
                // Read at click time, so a token saved by registerFcmToken after the panel opened
                // is still picked up.
                String token = TokenStore.getInstance(OneScreenActivity.this).getToken();
                String reviewKey = 
                        appActions.getReviewKey();
                Review review = null;
                if (checkBoxOne.isChecked()) {
                    optionOneLabel = checkBoxOne.getText().toString();
                    optionOneText = editTextOne.getText().toString();
                }
                if (checkBoxTwo.isChecked()) {
                    optionTwoLabel = checkBoxTwo.getText().toString();
                }
                if (checkBoxThree.isChecked()) {
                    optionThreeLabel = checkBoxThree.getText().toString();
                    // Option three stores the shown text of textCheckboxThree, a TextView, rather
                    // than typed input.
                    optionThreeText = textCheckboxThree.getText().toString();
                }
                if(checkBoxFour.isChecked()) {
                    // Option four has no label field of its own; its review field begins with the
                    // fixed word Other.
                    optionOtherText = editTextOther.getText().toString();
                }
                // Each field is "label , text"; the second holds options two and three. A text
                // field still null reads as "null" through string concatenation. For example, an
                // unticked first option on the first submit gives "no_check , null".
                review = new  Review(optionOneLabel + " , " + optionOneText, optionTwoLabel + " ,  " + optionThreeLabel + " , " + optionThreeText, "Other , " + optionOtherText ,token,String.valueOf(1));
                reference.child(reviewKey)
                        .setValue(review)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if(task.isSuccessful()) {
                                    Toast.makeText(OneScreenActivity.this, "Thank you for your feedback",Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(OneScreenActivity.this, "Oops something went wrong. Please try again",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });

    }

    /**
     * Free-text panel for a three-star rating; its submit goes to Remote/Reviews_3 with the typed
     * text, the token and a key from the same ShareHelper source as the checklist.
     */
    private void showThirdLayout() {
        layoutFirstSecond.setVisibility(View.GONE);
        layoutFourth.setVisibility(View.GONE);
        layoutThird.setVisibility(View.VISIBLE);
        submitButtonThird = findViewById(R.id.btnSubmit_3);
        reviewEdit = findViewById(R.id.edittext_review_3);
        submitButtonThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Remote/Reviews_3");
                String token = TokenStore.getInstance(OneScreenActivity.this).getToken();
                String reviewKey = appActions.getReviewKey();
                Review review = null;
                // findViewById returns null when the id is absent from the current layout; then
                // the click does nothing and no write is made.
                if (reviewEdit != null) {
                    review = new  Review(reviewEdit.getText().toString(),token, String.valueOf(1));
                    reference.child(reviewKey)
                            .setValue(review)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if(task.isSuccessful()) {
                                        Toast.makeText(OneScreenActivity.this, "Successfully reviewd",Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(OneScreenActivity.this, "Sorry, there seems to be some issue. Please try again",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Panel for four or five stars: no database write happens here, and both buttons hand off to
     * ShareHelper.
     */
    private void showFourthLayout() {
        layoutFirstSecond.setVisibility(View.GONE);
        layoutThird.setVisibility(View.GONE);
        layoutFourth.setVisibility(View.VISIBLE);

        Button rateButton = findViewById(R.id.btnRateUS);
        Button shareButton = findViewById(R.id.btnShare);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appActions.openRateUs();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appActions.shareApp();
            }
        });

    }

    /**
     * Called from showFirstLayout before each new checklist; "no_check" is what an unticked option
     * sends in its review field.
     */
    public void resetOptionTexts(){
        optionOneLabel = "no_check";
        optionTwoLabel = "no_check";
        optionThreeLabel = "no_check";
        optionFourLabel = "no_check";
    }

    /**
     * Fetches a fresh messaging token only when the stored one is shorter than 15 characters, so a
     * saved token is reused across launches. The fetch is asynchronous: a submit made before it
     * completes reads whatever TokenStore held. On failure the error is logged and nothing is
     * saved, so the next call tries again.
     */
    public void registerFcmToken() {
        Log.d("MyFirebaseIIDService", "Fcm_toakn " + TokenStore.getInstance(OneScreenActivity.this).getToken());
        if (TokenStore.getInstance(OneScreenActivity.this).getToken().length() < 15) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.w("Token", "Fetching FCM registration token failed", task.getException());
                                return;
                            }
                            // Get new FCM registration token
                            String token = task.getResult();
                            TokenStore.getInstance(OneScreenActivity.this).saveToken(token);
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_screen);
        appActions = new ShareHelper(this);

        // The three containers must be bound before any star tap, since every panel method
        // switches their visibility.
        layoutFirstSecond = findViewById(R.id.layout_first_second);
        layoutThird = findViewById(R.id.layout_third);
        layoutFourth = findViewById(R.id.layout_forth);

        // Starts the token check early; it returns at once and does not hold up the rest of
        // onCreate.
        registerFcmToken();

        starOne = findViewById(R.id.btnStarFirst);
        starTwo = findViewById(R.id.btnStarSecond);
        starThree = findViewById(R.id.btnStarThird);
        starFour = findViewById(R.id.btnStarFourth);
        starFive = findViewById(R.id.btnStarFifth);

        // Each star fills itself and every star to its left and clears those to its right; a tap
        // on star two, for example, fills stars one and two and opens the checklist.
        starOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starOne.setBackgroundResource(R.drawable.star_fill);
                starTwo.setBackgroundResource(R.drawable.star_rating_system);
                starThree.setBackgroundResource(R.drawable.star_rating_system);
                starFour.setBackgroundResource(R.drawable.star_rating_system);
                starFive.setBackgroundResource(R.drawable.star_rating_system);

                showFirstLayout();
            }
        });
        starTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starOne.setBackgroundResource(R.drawable.star_fill);
                starTwo.setBackgroundResource(R.drawable.star_fill);
                starThree.setBackgroundResource(R.drawable.star_rating_system);
                starFour.setBackgroundResource(R.drawable.star_rating_system);
                starFive.setBackgroundResource(R.drawable.star_rating_system);

                showFirstLayout();
            }
        });
        starThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starOne.setBackgroundResource(R.drawable.star_fill);
                starTwo.setBackgroundResource(R.drawable.star_fill);
                starThree.setBackgroundResource(R.drawable.star_fill);
                starFour.setBackgroundResource(R.drawable.star_rating_system);
                starFive.setBackgroundResource(R.drawable.star_rating_system);

                // Three stars is the only rating that opens the free-text panel.
                showThirdLayout();
            }
        });
        starFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starOne.setBackgroundResource(R.drawable.star_fill);
                starTwo.setBackgroundResource(R.drawable.star_fill);
                starThree.setBackgroundResource(R.drawable.star_fill);
                starFour.setBackgroundResource(R.drawable.star_fill);
                starFive.setBackgroundResource(R.drawable.star_rating_system);

                // Stars four and five both lead to the same rate-and-share panel; only the fill
                // differs.
                showFourthLayout();
            }
        });
        starFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starOne.setBackgroundResource(R.drawable.star_fill);
                starTwo.setBackgroundResource(R.drawable.star_fill);
                starThree.setBackgroundResource(R.drawable.star_fill);
                starFour.setBackgroundResource(R.drawable.star_fill);
                starFive.setBackgroundResource(R.drawable.star_fill);

                showFourthLayout();

            }
        });
    }
}
