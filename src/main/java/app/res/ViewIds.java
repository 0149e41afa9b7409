/*
 * Holds a single int view id constant, set in a static initializer.
 */
package app.res;

public abstract class ViewIds {
    
    public static final int viewId;

    static {
        viewId = 0x7f0a03ce;
    }
}
