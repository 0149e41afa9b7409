package l4;

import android.app.Activity;

/**
 * Stand-in for Play services' Task (obfuscated name, as remote config hands it out): p()
 * isSuccessful, l() getResult, b(..) addOnCompleteListener. Task is the same type under its name.
 */
public abstract class j_2<T> {
    public abstract boolean p();

    public abstract T l();

    public abstract j_2<T> b(Activity activity, OnCompleteListener<T> listener);
}
