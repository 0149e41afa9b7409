/*
 * Shows each app as one row. getView inflates layoutId only when the list passes no old view to
 * reuse, then writes the item's name into the samsung_app_name text, so the layout must contain
 * that id.
 */
package renlevia.samsung.smart.tv.remote.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** Rows of the TV's apps, by name. */
public class AppListAdapter extends ArrayAdapter<AppItem> {
    int layoutId;

    public AppListAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(getContext(), this.layoutId, null);
        }
        ((TextView) view.findViewById(R.id.samsung_app_name)).setText(getItem(position).getName());
        return view;
    }
}
