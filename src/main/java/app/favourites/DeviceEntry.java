/*
 * A read-only view of a saved favourite that adapters use without knowing its column layout;
 * FavouriteItem implements it.
 */
package app.favourites;

/**
 * A saved favourite as the hub reads it: one row of tbl_Favourite.
 */
public interface DeviceEntry {
    String getId();

    String getModalName();

    String getDisplayName();

    String getRemoteCode();

    String getFavouriteFlag();

    String getImageUrl();
}
