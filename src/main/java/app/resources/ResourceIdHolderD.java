/*
 * Exposes one fixed int resource id as a compile-time constant.
 */
package app.resources;

// Неизменяемый класс
public abstract class ResourceIdHolderD {
    public static final int resourceId = 2131362655;
}
