/*
 * Provides one constant int resource id for other code to use.
 */
package app.resources;

// Неизменяемый класс
public abstract class ResourceIdHolderF {
    public static final int resourceId = 2131820836;
}
