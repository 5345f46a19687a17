/*
 * Holds two references: data, the full list as given, and shown, the rows on screen. getCount,
 * getItem and getView all read shown, so positions always refer to the rows as currently filtered.
 * The Filter scans data off the main thread, and publishResults then swaps shown and redraws the
 * list.
 */
package com.selrelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.selrelix.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows each row's "subject". The filter keeps the rows whose subject contains the query; an
 * empty query shows data itself again.
 */
public class ListingAdapter extends BaseAdapter implements Filterable {
	ArrayList<HashMap<String, String>> data;
	/**
	 * Starts as the very same list object as data, so rows added to data show up without a new
	 * adapter until a non-empty query replaces shown with a separate list.
	 */
	ArrayList<HashMap<String, String>> shown;
	Context context;
	int rowLayout;

	public ListingAdapter(ArrayList<HashMap<String, String>> data, Context context, int rowLayout) {
		this.data = data;
		this.shown = data;
		this.context = context;
		this.rowLayout = rowLayout;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id changes when filtering moves it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
		((TextView) convertView.findViewById(R.id.subject)).setText(getItem(position).get("subject"));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				ArrayList<HashMap<String, String>> rows = new ArrayList<>();
				for (HashMap<String, String> row : data)
					if (row.get("subject").contains(constraint))
						rows.add(row);
				FilterResults results = new FilterResults();
				// An empty query yields data itself rather than the copy built above, so shown
				// becomes the live list again and rows added to data later appear.
				results.values = constraint.length() == 0 ? data : rows;
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs on the main thread, so shown is only ever replaced there.
				shown = (ArrayList<HashMap<String, String>>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
