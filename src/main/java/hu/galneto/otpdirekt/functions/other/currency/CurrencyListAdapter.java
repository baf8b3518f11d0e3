/*
 * Renders Currency objects as list rows, using a view holder stored in each row's tag to avoid
 * repeated view lookups. Rows come from the adapter's own values list rather than ArrayAdapter's
 * internal storage, so getCount and getItem are overridden to read it. Each row shows a flag, the
 * code, an optional multiplier, five rate values and an alternating background.
 */
package hu.galneto.otpdirekt.functions.other.currency;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import java.util.List;

public class CurrencyListAdapter extends ArrayAdapter<Currency> {
	/**
	 * Held by reference and replaced by setDataList. The caller must notify the adapter after
	 * swapping the list for the view to refresh.
	 */
	private List<Currency> values;
	private final Context context;

	static class ViewHolder {
		public ImageView imageViewFlag;
		public TextView textViewCurrencyName;
		public TextView textViewCurrencyName2;
		public TextView textViewCurrencyName3;
		public TextView textViewMultiplier;
		public TextView textViewKozepArfolyam;
		public View linearLayoutDevizaArfolyam;
		public TextView textViewDevizaVetel;
		public TextView textViewDevizaEladas;
		public View linearLayoutValutaArfolyam;
		public TextView textViewValutaVetel;
		public TextView textViewValutaEladas;
	}

	public CurrencyListAdapter(Context context, List<Currency> values) {
		// No list is passed to the superclass, so its own storage stays empty and every read goes
		// through values.
		super(context, R.layout.currency_listitem_tablet);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Currency currencyItem = values.get(position);
		View rowView = convertView;

		// Inflates and binds lookups only for new rows. Recycled rows reuse the holder kept in
		// their tag.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.currency_listitem_tablet, parent, false);

			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.imageViewFlag = (ImageView) rowView.findViewById(R.id.imageViewFlag);
			viewHolder.textViewCurrencyName = (TextView) rowView.findViewById(R.id.textViewCurrencyName);
			viewHolder.textViewMultiplier = (TextView) rowView.findViewById(R.id.textViewMultiplier);			
			viewHolder.textViewKozepArfolyam = (TextView) rowView.findViewById(R.id.textViewKozepArfolyam);
			viewHolder.textViewDevizaEladas = (TextView) rowView.findViewById(R.id.textViewDevizaEladas);
			viewHolder.textViewDevizaVetel = (TextView) rowView.findViewById(R.id.textViewDevizaVetel);
			viewHolder.textViewValutaEladas = (TextView) rowView.findViewById(R.id.textViewValutaEladas);
			viewHolder.textViewValutaVetel = (TextView) rowView.findViewById(R.id.textViewValutaVetel);

			viewHolder.linearLayoutDevizaArfolyam = rowView.findViewById(R.id.linearLayoutDevizaArfolyam);
			viewHolder.linearLayoutValutaArfolyam = rowView.findViewById(R.id.linearLayoutValutaArfolyam);

			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		// The flag is looked up by the upper-cased code. An unknown code yields null, which clears
		// the image.
		holder.imageViewFlag.setImageDrawable(FlagPool.getInstance(getContext()).getFlag(currencyItem.getCurrency()));
		holder.textViewCurrencyName.setText(currencyItem.getCurrency());
		// The multiplier is shown only when it is present and not 1.0. For example, 100.0 shows
		// "x100", and intValue truncates 2.5 to "x2". The else branch hides the label so a
		// recycled row does not keep a previous multiplier.
		Double multi = currencyItem.getKozep().getMulti();
		if (multi != null && !multi.equals(1.0)) {
			Log.d("multi",currencyItem.getCurrency() + " " + String.valueOf(multi.intValue()));
			holder.textViewMultiplier.setText("x" + String.valueOf(multi.intValue()));
			holder.textViewMultiplier.setVisibility(View.VISIBLE);
		} else {
			holder.textViewMultiplier.setVisibility(View.GONE);
		}
		// Shows kozep, delad, dvetel, velad and vvetel; cvetel and celad are not displayed. Each
		// getter must return non-null here.
		holder.textViewKozepArfolyam.setText(currencyItem.getKozep().toString());
		holder.textViewDevizaEladas.setText(currencyItem.getDelad().toString());
		holder.textViewDevizaVetel.setText(currencyItem.getDvetel().toString());
		holder.textViewValutaEladas.setText(currencyItem.getVelad().toString());
		holder.textViewValutaVetel.setText(currencyItem.getVvetel().toString());

		// Odd positions get light gray and even positions get white, so position 3 is gray. Both
		// branches set all three views, which resets recycled rows.
		if (position % 2 == 1) {
			holder.textViewKozepArfolyam
					.setBackgroundResource(R.color.extralightgray);
			holder.linearLayoutDevizaArfolyam
					.setBackgroundResource(R.color.extralightgray);
			holder.linearLayoutValutaArfolyam
					.setBackgroundResource(R.color.extralightgray);
		} else {
			holder.textViewKozepArfolyam.setBackgroundResource(R.color.white);
			holder.linearLayoutDevizaArfolyam
					.setBackgroundResource(R.color.white);
			holder.linearLayoutValutaArfolyam
					.setBackgroundResource(R.color.white);
		}
		return rowView;
	}

	public void setDataList(List<Currency> list) {
		values = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for items.
		if (values != null) {
			return values.size();
		}
		return 0;
	}

	/**
	 * Reads values directly; an index outside the list throws IndexOutOfBoundsException.
	 */
	public Currency getItem(int id) {
		return values.get(id);
	}

	/**
	 * Returns the live list the adapter renders, not a snapshot.
	 */
	public List<Currency> getmCurrencyList() {
		return values;
	}

}
