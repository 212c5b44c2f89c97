/*
 * A ListView adapter over its own copy of AppInfo problem types; each row shows one type's name,
 * and the row id is the type's id.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvalor.sdk.R;
import com.welvalor.sdk.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/** Rows of the problem types list; a row's item is its {@link AppInfo} (id and name). */
public class ProblemTypeAdapter extends BaseAdapter {

    private final Context context;
    private final List<AppInfo> types = new ArrayList<>();

    public ProblemTypeAdapter(Context context, List<AppInfo> types) {
        this.context = context;
        if (types != null) {
            this.types.addAll(types);
        }
    }

    /** Shows these types (a copy is kept). */
    public void setData(List<AppInfo> data) {
        types.clear();
        if (data != null) {
            types.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the type rather than the position, so the id argument of an item click
        // is the type's own id.
        return types.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated. The name view is looked up again on every call because no
        // holder caches it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.feedback_problem_type_item, parent, false);
        }
        TextView name = convertView.findViewById(R.id.feedback_problem_type_name);
        name.setText(getItem(position).getName());
        return convertView;
    }
}
