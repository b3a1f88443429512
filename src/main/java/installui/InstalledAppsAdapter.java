package installui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the installed list: each app's label over its package name.
 */
public class InstalledAppsAdapter extends ArrayAdapter<String> {
    public InstalledAppsAdapter(Context context, List<String> packageNames) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, packageNames);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        String packageName = getItem(position);
        PackageManager pm = getContext().getPackageManager();
        try {
            ((TextView) row.findViewById(android.R.id.text1)).setText(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            // Removed since the list was read: the row keeps the package name.
        }
        ((TextView) row.findViewById(android.R.id.text2)).setText(packageName);
        return row;
    }
}
