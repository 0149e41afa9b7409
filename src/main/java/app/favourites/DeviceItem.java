/*
 * Holds one brand name and returns it from both getName and toString, so an ArrayAdapter row shows
 * the name.
 */
package app.favourites;

/**
 * One IR brand of the hub's brand list.
 */
public class DeviceItem implements Channel {
    String name;

    public DeviceItem(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
