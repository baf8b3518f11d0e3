/*
 * Shows an array of account history records as list rows with counterparty name, amount,
 * sub-account and value date. Row child views are looked up once per new row and cached in a
 * ViewHolder stored as the view's tag. Recycled rows reuse that holder and only have their texts,
 * colours and dividers reset. Amount colour depends on its sign, and dividers mark the first and
 * last rows.
 */
package hu.galneto.szepkartya.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.szepkartya.communication.output.Record_AccountHistory;

public class AccountHistoryListAdapter
		extends
			ArrayAdapter<Record_AccountHistory>
{
	private Record_AccountHistory[]	items;

	public AccountHistoryListAdapter(Context c, Record_AccountHistory[] accHist)
	{
		super(c, R.layout.accounthistoryelement,accHist);
		items = accHist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Only newly inflated rows get a holder; a recycled convertView already carries one from
		// here, which is why getTag below can be cast without a check.
		if (convertView == null)
		{
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			convertView = vi.inflate(R.layout.accounthistoryelement, null);
			ViewHolder holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.acchistory_name);
			holder.sum = (TextView) convertView
					.findViewById(R.id.acchistory_sum);
			holder.type = (TextView) convertView
					.findViewById(R.id.acchistory_type);
			holder.date = (TextView) convertView
					.findViewById(R.id.acchistory_date);
			holder.topDivider = convertView
					.findViewById(R.id.acchistory_topdivider);
			holder.bottomDivider = convertView
					.findViewById(R.id.acchistory_bottomdivider);
			convertView.setTag(holder);
		}

		Record_AccountHistory item = items[position];

		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.name.setText(item.getEllenoldali_nev());
		holder.sum.setText(item.getOsszeg());
		holder.type.setText(item.getAlszamla());
		holder.date.setText(item.getErteknap());
		
		// An amount starting with '-' is shown in black. Any other amount, including a null or
		// empty one, is shown in the default orange.
		if(item.getOsszeg() != null && item.getOsszeg().length() > 0 && '-' == item.getOsszeg().charAt(0))
		{
			holder.sum.setTextColor(convertView.getResources().getColor(R.color.Black));
		}
		else
		{
			holder.sum.setTextColor(convertView.getResources().getColor(R.color.orangeDefault));
		}

		// The top divider appears only on the first row and the bottom divider only on the last
		// one, so a single-row list shows both. Both are set every time because recycled rows may
		// come from another position.
		if (position == 0)
		{
			holder.topDivider.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.topDivider.setVisibility(View.GONE);
		}
		if (position == items.length - 1)
		{
			holder.bottomDivider.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.bottomDivider.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so getView does not repeat findViewById for recycled rows.
	 */
	private static class ViewHolder
	{
		TextView	name;
		TextView	sum;
		TextView	type;
		TextView	date;
		View		topDivider;
		View		bottomDivider;
	}

}
