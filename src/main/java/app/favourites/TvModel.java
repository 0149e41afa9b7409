/*
 * Copies catalogue columns into FavouriteItem's stored fields, so a catalogue entry reads the same
 * as a saved smart-TV row.
 */
package app.favourites;

/**
 * One smart TV of the catalogue. It is a FavouriteItem laid out as it is saved, so the same
 * adapter shows catalogue rows and saved rows.
 */
public class TvModel extends FavouriteItem {

    TvModel(String modalId, String productName, String brand, String imageUrl) {
        this.modalId = modalId;
        this.modalName = productName;
        // The brand goes into isWifi and the image url into isIr, as in a saved row; both
        // favourite flags stay null.
        this.isWifi = brand;
        this.isIr = imageUrl;
    }

    public String getModalId() {
        return modalId;
    }

    public String getProductName() {
        return modalName;
    }

    public String getBrand() {
        return isWifi;
    }
}
