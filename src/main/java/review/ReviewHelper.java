/*
 * Keeps a shared review manager and the latest review flow in static fields. initialize must run
 * before prepare, because prepare calls the manager; init runs both in that order, and
 * loadReviewInfo and getInstance only call init.
 */
package review;

import android.content.Context;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Holds the Play review manager and the review flow it asked for. Screens launch the flow with
 * {@code reviewManager.launchReviewFlow(activity, reviewInfo)} only when {@code reviewInfo} is set.
 */
public class ReviewHelper {

    public static ReviewManager reviewManager;
    public static ReviewInfo reviewInfo;

    public static void initialize(Context context) {
        // Using the application context keeps the manager from holding on to a screen.
        reviewManager = ReviewManagerFactory.create(context.getApplicationContext());
    }

    /** Asks for a review flow; its ReviewInfo is kept when the request succeeds. */
    public static void prepare() {
        // The listener runs later, so reviewInfo is not set yet when prepare returns. A failed
        // request leaves any earlier value in place.
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
            }
        });
    }

    public static void init(Context context) {
        initialize(context);
        prepare();
    }

    public static void loadReviewInfo(Context context) {
        init(context);
    }

    public static void getInstance(Context context) {
        init(context);
    }
}
