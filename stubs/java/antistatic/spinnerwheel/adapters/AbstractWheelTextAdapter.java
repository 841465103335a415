package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for android-spinnerwheel's AbstractWheelTextAdapter (the library is not served): each
 * item is the item layout, whose root is a TextView, showing getItemText.
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;
    protected int itemResource;

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this.context = context;
        this.itemResource = itemResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        ((TextView) convertView).setText(getItemText(index));
        return convertView;
    }
}
