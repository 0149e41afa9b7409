package renlevia.official.myratingview;

/** The older screens' name for the app's one review helper, review.ReviewHelper. */
public class InAppReviewHelper extends review.ReviewHelper {
}
