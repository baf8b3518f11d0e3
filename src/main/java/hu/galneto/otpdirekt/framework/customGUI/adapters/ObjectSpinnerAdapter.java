/*
 * Spinner adapter for Parcelable items whose toString value is split on "#". The closed spinner
 * shows the first part, and drop-down rows show the second part when there are exactly two parts,
 * otherwise the first. getItem returns that first part as a String, not the item itself. Each row
 * is inflated fresh on every call, with no recycling.
 */
package hu.galneto.otpdirekt.framework.customGUI.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.helpers.CheckableLinearLayout;

import java.util.List;

public class ObjectSpinnerAdapter<T extends Parcelable> extends BaseAdapter implements SpinnerAdapter {

    Context context;
    LayoutInflater mInflater;
    List<T> items;

    /**
     * For example, "HUF#Forint" shows "HUF" when closed and "Forint" in the list, while "A#B#C"
     * shows "A" in both.
     */
    private static final String SEPARATOR = "#";

    public ObjectSpinnerAdapter(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List<T> items) {
        this.items = items;
    }


    @Override
    public int getCount() {
        // Until setItems is called the count is zero, so the spinner shows no rows.
        return (items != null ? items.size() : 0);
    }

    @Override
    public String getItem(int arg0) {
        String[] datas = items.get(arg0).toString().split(SEPARATOR);
        // A string with no "#" splits into one element, the whole string, which is then returned.
        return (datas != null ? datas[0] : "");
    }

    @Override
    public long getItemId(int arg0) {

        // Every item reports id 0.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new row is inflated on every call.
        ViewGroup linearlayout = (ViewGroup) mInflater.inflate(
                R.layout.spinner_chosenitem, null);

        // The layout's first child must be an SBTextView, or this cast fails.
        SBTextView tv = (SBTextView) linearlayout.getChildAt(0);
        String[] datas = items.get(position).toString().split(SEPARATOR);
        tv.setText(datas != null ? datas[0] : "");
        return linearlayout;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CheckableLinearLayout checkableLinearLayout = (CheckableLinearLayout) mInflater.inflate(
                R.layout.spinner_dropdown, null);
        SBTextView tv = null;
        tv = (SBTextView) checkableLinearLayout.getChildAt(0);
        String[] datas = items.get(position).toString().split(SEPARATOR);
        // The second part is used only when the split yields exactly two elements.
        tv.setText(datas != null ? (datas.length == 2 ? datas[1] : datas[0]) : "");
        return checkableLinearLayout;
    }
}
