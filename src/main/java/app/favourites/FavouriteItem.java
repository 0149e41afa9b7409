/*
 * A plain holder whose fields same-package code fills in directly; its getters put the generic
 * DeviceEntry view over the stored columns, so several getters read columns whose names differ
 * from theirs.
 */
package app.favourites;

/**
 * One row of tbl_Favourite (id, modal_name, is_wifi, is_ir, is_wifi_favourite, is_ir_favourite),
 * filled by FavouriteDatabase and shown by FavouriteAdapter. A smart TV is saved as
 * (modal id, product name, brand, image url, "true", "false").
 */
public class FavouriteItem implements DeviceEntry {
    /**
     * Package-private, so TvModel and other loaders in this package set the fields directly; any
     * field left unset stays null.
     */
    String modalId;
    String modalName;
    String isWifi;
    String isIr;
    String isWifiFavourite;
    String isIrFavourite;

    @Override
    public String getId() {
        return modalId;
    }

    @Override
    public String getModalName() {
        return modalName;
    }

    @Override
    public String getDisplayName() {
        // Returns the same column as getModalName.
        return modalName;
    }

    // The brand picks the remote.
    @Override
    public String getRemoteCode() {
        return isWifi;
    }

    @Override
    public String getFavouriteFlag() {
        // Reads is_wifi_favourite, which is "true" for a saved smart TV; a TvModel never sets it,
        // so for a catalogue row this returns null.
        return isWifiFavourite;
    }

    @Override
    public String getImageUrl() {
        // In a smart-TV row the is_ir column holds the image url, which is why this getter reads
        // isIr.
        return isIr;
    }
}
