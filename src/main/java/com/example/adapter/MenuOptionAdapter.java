/*
 * Feeds a list of OptionMenu entries, each a title and an image resource, to a list widget through
 * BaseAdapter. addAll replaces the backing list and asks for a redraw, and getView binds each row
 * from that list, inflating list_item_menu once and reusing rows through a ViewHolder kept in the
 * row's tag.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.objects.OptionMenu;
import com.selvedex.deletemediarecovery.R;

import java.util.ArrayList;

public class MenuOptionAdapter extends BaseAdapter {

	public class ViewHolder {
		TextView txttitle;
		ImageView imgicon;

	}

	Context ctx;
	ArrayList<OptionMenu> data = new ArrayList<OptionMenu>();
	LayoutInflater inflater;
	int item_id = 0;

	public MenuOptionAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ctx = context;

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public OptionMenu getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever addAll reorders the list.
		return position;
	}

	public void addAll(ArrayList<OptionMenu> list_service) {
		try {
			// Clearing first makes addAll a replacement, not an append; a null list is caught
			// after the clear, leaving the adapter empty.
			data.clear();
			data.addAll(list_service);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_menu,null);

			holder.txttitle = convertView.findViewById(R.id.tvOption);
			holder.imgicon = convertView.findViewById(R.id.ivIcon);

			
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// A failed bind is only printed, and a recycled row keeps what it showed before.
		try {
			Log.e("title", ""+data.get(position).title);
			holder.txttitle.setText(data.get(position).title);

			holder.imgicon.setImageResource(data.get(position).resource);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
