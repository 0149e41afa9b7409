/*
 * A plain data holder with no setters; every field is fixed when it is built and read through the
 * getters.
 */
package helpers;

/**
 * One rating-screen review as written to the database. The checklist sends its three option
 * fields, the text review sends one review text; both send the messaging token and the rating.
 * Public getters, because the database writes an object by its getters.
 */
public class Review {

    private String optionOne;
    private String optionTwo;
    private String optionOther;
    private String review;
    private String token;
    /**
     * The rating is kept as text, so callers pass it already formatted.
     */
    private String rating;

    /**
     * Checklist form: review stays null.
     */
    public Review(String optionOne, String optionTwo, String optionOther, String token, String rating) {
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.optionOther = optionOther;
        this.token = token;
        this.rating = rating;
    }

    /**
     * Text form: the three option fields stay null.
     */
    public Review(String review, String token, String rating) {
        this.review = review;
        this.token = token;
        this.rating = rating;
    }

    public String getOptionOne() {
        return optionOne;
    }

    public String getOptionTwo() {
        return optionTwo;
    }

    public String getOptionOther() {
        return optionOther;
    }

    public String getReview() {
        return review;
    }

    public String getToken() {
        return token;
    }

    public String getRating() {
        return rating;
    }
}
