/*
 * Gives each list entry a display name; DeviceItem uses the brand name.
 */
package app.favourites;

/**
 * Something with a name that can be marked favourite.
 */
public interface Channel {
    String getName();
}
