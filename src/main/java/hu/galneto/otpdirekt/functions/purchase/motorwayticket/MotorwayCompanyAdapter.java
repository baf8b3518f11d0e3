/*
 * Feeds an autocomplete list of companies. updateData or setResultList installs the full list. The
 * Filter narrows it by a case-insensitive substring match on company name, and getView renders
 * each visible row with the name and the formatted tax number. resultList holds what is shown and
 * allCompanies holds what is searched. After an update both point at the same list, and filtering
 * replaces only resultList.
 */
package hu.galneto.otpdirekt.functions.purchase.motorwayticket;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.util.FormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Backs a company autocomplete list. The filter matches company names case-insensitively against
 * the full company list.
 */
public class MotorwayCompanyAdapter extends BaseAdapter implements Filterable {

    private static final int MAX_RESULTS = 10;
    private Context mContext;
    /**
     * getCount, getItem and getView read only this list. findCompanies reads allCompanies, so
     * filtering never shrinks the set that later searches run against.
     */
    private List<CompanyItem> resultList = new ArrayList<>();
    private List<CompanyItem> allCompanies = new ArrayList<>();

    public List<CompanyItem> getResultList() {
        return resultList;
    }

    /**
     * Both fields point at the same list object, so the next filter starts from this full list.
     */
    public void setResultList(List<CompanyItem> resultList) {
        this.resultList = resultList;
        this.allCompanies = resultList;
    }

    public MotorwayCompanyAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public CompanyItem getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it refers to a different company after each filtering.
        return position;
    }

    static class ViewHolder {
        TextView companyName;
        TextView companyTaxNumber;

        ViewHolder(View v) {
            companyName = (TextView) v.findViewById(R.id.company_name);
            companyTaxNumber = (TextView) v.findViewById(R.id.company_address);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and its ViewHolder stored as the tag only when no recycled view is
        // given. Recycled rows reuse the stored holder instead of looking up views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.company_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.companyName.setText(getItem(position).getCompanyName());
        // The second text view shows the tax number after FormatUtil.formatTaxNumber has formatted
        // it.
        viewHolder.companyTaxNumber.setText(FormatUtil.formatTaxNumber(getItem(position).getCompanyTaxNumber()));

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Filter calls this on a background thread. A null constraint returns empty
            // FilterResults with count 0.
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    List<CompanyItem> companies = findCompanies(mContext, constraint.toString());
                    filterResults.values = companies;
                    filterResults.count = companies.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With zero matches, resultList keeps its previous contents and the view is only
                // invalidated. For example, a query matching nothing leaves the last shown rows in
                // the list.
                if (results != null && results.count > 0) {
                    resultList = (List<CompanyItem>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    public void updateData(List<CompanyItem> data) {
        // An empty list is ignored and the earlier data stays, since any empty List equals
        // Collections.emptyList().
        if (!data.equals(Collections.emptyList())) {
            this.resultList = data;
            this.allCompanies = data;
            notifyDataSetChanged();
        }
    }


    /**
     * Keeps the companies whose lowercased name contains the lowercased query, in their original
     * order. For example, "bau" matches a name containing "Bau". Streams need API level N.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public List<CompanyItem> findCompanies(Context context, String companyTaxData) {
        return this.allCompanies.stream()
                .filter(company -> company.getCompanyName().toLowerCase().contains(companyTaxData.toLowerCase()))
                .collect(Collectors.toList());
    }

}
