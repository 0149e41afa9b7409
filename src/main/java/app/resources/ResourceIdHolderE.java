/*
 * Publishes a single int resource id as a static constant.
 */
package app.resources;

// Неизменяемый класс
public abstract class ResourceIdHolderE {
    public static final int resourceId = 2131558578;
}
