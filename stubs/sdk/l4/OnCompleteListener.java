package l4;

/** Stand-in for Play services' OnCompleteListener, for the l4 task. */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
