/*
 * Binds Fee records to fee_item rows, showing the code, the amount with 元 appended, the name and
 * the date. Every field is rewritten on each call, so a recycled view never keeps another record's
 * text.
 */
package elnovex.newapp.adapters;

import elnovex.newapp.R;
import elnovex.newapp.entity.Fee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of commission records. The list is held by reference.
 */
public class FeeAdapter extends BaseAdapter {

	private Context mContext;
	private List<Fee> mList;

	public FeeAdapter(Context mContext, List<Fee> mList) {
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
		// Ids equal positions; nothing stable is taken from the Fee.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fee_item, null);
		}
		Fee item = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_code)).setText(item.getCode());
		((TextView) convertView.findViewById(R.id.tv_price)).setText(item.getMoney() + "元");
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.tv_date)).setText(item.getDate());
		return convertView;
	}
}
