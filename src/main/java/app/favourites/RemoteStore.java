/*
 * Has no fields, and building one takes only a context.
 */
package app.favourites;

import android.content.Context;

/**
 * The remotes' store, created by the hub and by FavouriteAdapter. No caller uses a member of it.
 */
public class RemoteStore {

    public RemoteStore(Context context) {
    }
}
