/*
 * Five-star rating screen that shows a different panel depending on the star tapped. One or two
 * stars show a panel with reason checkboxes and text fields, three stars show a single review box,
 * and four or five stars show rate and share buttons. Both feedback panels write a Review to
 * Firebase Realtime Database under a key from ShareHelper. Each Review includes the messaging
 * token that fetchFcmToken stores in TokenStore at startup. Each show method looks up its views
 * again and reattaches listeners, which replaces the ones set on earlier visits.
 */
package renlevia.official.myratingview;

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

import helpers.ShareHelper;
import helpers.TokenStore;
import helpers.Review;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class OneScreenActivity extends AppCompatActivity {

    LinearLayout firstSecondLayout;
    /**
     * These fields are assigned only in showLowRatingLayout, so they stay null until a one- or
     * two-star tap.
     */
    CheckBox firstCheckBox, secondCheckBox, thirdCheckBox, fourthCheckBox;
    /**
     * Each holds a checkbox's label, or the "no_check" placeholder that resetSelections writes.
     */
    String firstOption, secondOption;
    EditText firstOptionInput, secondOptionInput, otherInput;
    /**
     * Captured at submit, and only for checked boxes; otherwise they keep their previous values.
     */
    String firstOptionText;
    Button requirementButton, submitButton;
    LinearLayout thirdLayout, fourthLayout;
    EditText thirdReviewInput;
    Button thirdSubmitButton;
    String secondOptionText;
    String otherText;
    String secondOptionNote;
    TextView thirdOptionText;


    /**
     * Created in onCreate; it supplies the review key and the rate and share actions.
     */
    ShareHelper shareHelper;


    private void showLowRatingLayout() {
        firstSecondLayout.setVisibility(View.VISIBLE);
        thirdLayout.setVisibility(View.GONE);
        fourthLayout.setVisibility(View.GONE);


        // Runs on every entry to this panel, so an option left unchecked is sent as "no_check". It
        // does not clear the typed text.
        resetSelections();

        // setOnClickListener replaces the previous listener, so tapping a low star again does not
        // add a second submit handler.
        submitButton = findViewById(R.id.btnSubmit);
        firstOptionInput = findViewById(R.id.edittext_checkbox1);
        secondOptionInput = findViewById(R.id.edittext_checkbox2);
        requirementButton = findViewById(R.id.button_requirement_checkbox2);
        requirementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(OneScreenActivity.this, Info_help_ratings.class);
                startActivity(myIntent);

            }
        });
        thirdOptionText = findViewById(R.id.text_checkbox3);
        otherInput = findViewById(R.id.edittext_other);

        firstCheckBox = findViewById(R.id.checkBox1);
        firstCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each checkbox toggles a companion view: VISIBLE when checked, and GONE when
                // unchecked so it takes no space.
                if (isChecked) {
                    firstOptionInput.setVisibility(View.VISIBLE);
                } else {

                    firstOptionInput.setVisibility(View.GONE);
                }
            }
        });
        secondCheckBox = findViewById(R.id.checkBox2);
        secondCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This option reveals a button to the help screen, not a text field, but submit
                // still reads secondOptionInput when the box is checked.
                if (isChecked) {
                    requirementButton.setVisibility(View.VISIBLE);
                } else {
                    requirementButton.setVisibility(View.GONE);
                }
            }
        });
        thirdCheckBox = findViewById(R.id.checkBox3);

        // The third option only reveals fixed text, and its checked state is not read at submit.
        thirdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    thirdOptionText.setVisibility(View.VISIBLE);
                } else {
                    thirdOptionText.setVisibility(View.GONE);
                }
            }
        });

        fourthCheckBox = findViewById(R.id.checkBox4);
        fourthCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    otherInput.setVisibility(View.VISIBLE);
                } else {
                    otherInput.setVisibility(View.GONE);

                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                DatabaseReference mDatabase;
                // One- and two-star feedback share this database path.
                mDatabase = FirebaseDatabase.getInstance().getReference("Remote/Reviews_1_2");
                String token = TokenStore.getInstance(OneScreenActivity.this).getToken();
                // setValue at this key overwrites any Review already stored there.
                String key = shareHelper.getReviewKey();
                // Only checked boxes update their values; unchecked ones keep the placeholder or a
                // value from an earlier submit.
                if (firstCheckBox.isChecked()) {
                    firstOption = firstCheckBox.getText().toString();
                    firstOptionText = firstOptionInput.getText().toString();
                }
                if (secondCheckBox.isChecked()) {
                    secondOption = secondCheckBox.getText().toString();
                    secondOptionText = secondOptionInput.getText().toString();
                }

                if (fourthCheckBox.isChecked()) {
                    otherText = otherInput.getText().toString();
                }
                // Each part joins a label and its text with a comma. Example: a checked first box
                // labelled "Slow" with the text "lags" gives "Slow , lags". The fourth option is
                // always labelled "Other", and -1 is passed as text in the last argument.
                Review userReview = new Review(firstOption + " , " + firstOptionText, secondOption + " ,  " + secondOptionText, "Other , " + otherText, token, String.valueOf(-1));

                // The result is shown only as a toast and the panel stays open, so the user can
                // submit again to the same key.
                mDatabase.child(key).setValue(userReview).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // write was successful!

                            Toast.makeText(OneScreenActivity.this, "Thank you for your feedback", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(OneScreenActivity.this, "Oops something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                            // write was not successful
                        }
                    }
                });
            }
        });
    }

    private void showMidRatingLayout() {
        firstSecondLayout.setVisibility(View.GONE);
        fourthLayout.setVisibility(View.GONE);
        thirdLayout.setVisibility(View.VISIBLE);
        thirdSubmitButton = findViewById(R.id.btnSubmit_3);
        thirdReviewInput = findViewById(R.id.edittext_review_3);
        thirdSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseReference mDatabase;
                // Three-star reviews use their own path, with the same key and token and the
                // three-argument Review constructor.
                mDatabase = FirebaseDatabase.getInstance().getReference("Remote/Reviews_3");
                String token = TokenStore.getInstance(OneScreenActivity.this).getToken();
                String key = shareHelper.getReviewKey();
                Review userReview = new Review(thirdReviewInput.getText().toString(), token, String.valueOf(-1));

                mDatabase.child(key).setValue(userReview).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // write was successful!
                            Toast.makeText(OneScreenActivity.this, "Thank you for your feedback.", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(OneScreenActivity.this, "Sorry, there seems to be some issue. Please try again", Toast.LENGTH_SHORT).show();
                            // write was not successful
                        }

                    }
                });


            }
        });
    }

    private void showHighRatingLayout() {
        firstSecondLayout.setVisibility(View.GONE);
        thirdLayout.setVisibility(View.GONE);
        fourthLayout.setVisibility(View.VISIBLE);
        // The buttons are looked up on each call, and their click handlers are replaced rather
        // than added.
        Button rateUsBtn = (Button) findViewById(R.id.btnRateUS);
        Button shareBtn = (Button) findViewById(R.id.btnShare);
        rateUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareHelper.openRateUs();
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareHelper.shareApp();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_screen);


        shareHelper = new ShareHelper(this);


        firstSecondLayout = findViewById(R.id.layout_first_second);
        thirdLayout = findViewById(R.id.layout_third);
        fourthLayout = findViewById(R.id.layout_forth);
        // Called early so a stored token is likely to exist when the user submits; a submit before
        // the fetch ends sends whatever token is stored.
        fetchFcmToken();

        firstStar = findViewById(R.id.btnStarFirst);
        secondStar = findViewById(R.id.btnStarSecond);
        thirdStar = findViewById(R.id.btnStarThird);
        fourthStar = findViewById(R.id.btnStarFourth);
        fifthStar = findViewById(R.id.btnStarFifth);

        // Each star handler fills the stars up to itself, resets the rest, then picks a panel.
        // Example: tapping the third star fills stars one to three and shows the mid panel.
        firstStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                firstStar.setBackgroundResource(R.drawable.star_fill);
                secondStar.setBackgroundResource(R.drawable.star_rating_system);
                thirdStar.setBackgroundResource(R.drawable.star_rating_system);
                fourthStar.setBackgroundResource(R.drawable.star_rating_system);
                fifthStar.setBackgroundResource(R.drawable.star_rating_system);
                showLowRatingLayout();

            }
        });
        secondStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstStar.setBackgroundResource(R.drawable.star_fill);
                secondStar.setBackgroundResource(R.drawable.star_fill);
                thirdStar.setBackgroundResource(R.drawable.star_rating_system);
                fourthStar.setBackgroundResource(R.drawable.star_rating_system);
                fifthStar.setBackgroundResource(R.drawable.star_rating_system);
                showLowRatingLayout();
            }
        });
        thirdStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstStar.setBackgroundResource(R.drawable.star_fill);
                secondStar.setBackgroundResource(R.drawable.star_fill);
                thirdStar.setBackgroundResource(R.drawable.star_fill);
                fourthStar.setBackgroundResource(R.drawable.star_rating_system);
                fifthStar.setBackgroundResource(R.drawable.star_rating_system);
                showMidRatingLayout();
            }
        });
        fourthStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstStar.setBackgroundResource(R.drawable.star_fill);
                secondStar.setBackgroundResource(R.drawable.star_fill);
                thirdStar.setBackgroundResource(R.drawable.star_fill);
                fourthStar.setBackgroundResource(R.drawable.star_fill);
                fifthStar.setBackgroundResource(R.drawable.star_rating_system);
                showHighRatingLayout();

            }
        });
        fifthStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstStar.setBackgroundResource(R.drawable.star_fill);
                secondStar.setBackgroundResource(R.drawable.star_fill);
                thirdStar.setBackgroundResource(R.drawable.star_fill);
                fourthStar.setBackgroundResource(R.drawable.star_fill);
                fifthStar.setBackgroundResource(R.drawable.star_fill);
                showHighRatingLayout();
            }
        });
    }

    public void resetSelections() {
        firstOption = "no_check";
        secondOption = "no_check";
    }


    public void fetchFcmToken() {
        Log.d("MyFirebaseIIDService", "Fcm_toakn " + TokenStore.getInstance(this).getToken());
        // a stored token shorter than 15 characters is treated as missing
        if (TokenStore.getInstance(this).getToken().length() < 15) {
            // The token is requested only when the stored one is too short. The listener is bound
            // to this activity, so it is removed if the activity stops before the fetch completes.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String newToken = instanceIdResult.getToken();
                    TokenStore.getInstance(OneScreenActivity.this).saveToken(newToken);

                }
            });


        }
    }

    /**
     * onCreate assigns these before any star listener uses them.
     */
    ImageView firstStar;
    ImageView secondStar;
    ImageView thirdStar;
    ImageView fourthStar;
    ImageView fifthStar;

}
