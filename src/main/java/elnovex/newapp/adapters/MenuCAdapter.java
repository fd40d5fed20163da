/*
 * Draws LVItem rows as plain TextViews from menu_item, showing the item text and coloring the row
 * by isIfChoose. The adapter never changes isIfChoose itself, so the flags in the shared list
 * decide which rows are marked.
 */
package elnovex.newapp.adapters;

import elnovex.newapp.R;
import elnovex.newapp.entity.LVItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a single-choice menu; the chosen row is marked. The list is held by reference.
 */
public class MenuCAdapter extends BaseAdapter {

	private Context mContext;
	private List<LVItem> mList;

	public MenuCAdapter(Context mContext, List<LVItem> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_item, null);
		}
		LVItem item = mList.get(position);
		// The root of menu_item must be a TextView, or this cast throws.
		TextView text = (TextView) convertView;
		text.setText(item.getText());
		// Both colors are set on every bind, so a recycled row does not keep the previous item's
		// marking.
		text.setTextColor(mContext.getResources().getColor(item.isIfChoose() ? R.color.white : R.color.black));
		text.setBackgroundColor(mContext.getResources().getColor(item.isIfChoose() ? R.color.blue : R.color.white));
		return convertView;
	}
}
