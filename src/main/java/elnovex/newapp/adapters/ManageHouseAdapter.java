/*
 * Binds House records to list rows for a listing-management screen, reusing the req_item layout
 * and its tv_title, tv_price, tv_name, tv_type and tv_cx views. A ViewHolder stored as the row's
 * tag saves repeated view lookups on recycled rows. getView rewrites all five fields each time, so
 * no stale text survives reuse.
 */
package elnovex.newapp.adapters;

import elnovex.newapp.R;
import elnovex.newapp.entity.House;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ManageHouseAdapter extends BaseAdapter {

	private Context mContext;
	private List<House> mList;

	public ManageHouseAdapter(Context mContext, List<House> mList) {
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
		// Position serves as the item id, so an id only holds while the list keeps its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.req_item, null);
			mHolder = new ViewHolder();
			mHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			mHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			mHolder.tv_cx = (TextView) convertView.findViewById(R.id.tv_cx);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		House house = mList.get(position);
		mHolder.tv_title.setText(house.getTitle());
		// The House id is kept on the title view as its tag, since the item id above is only the
		// position.
		mHolder.tv_title.setTag(house.getId());
		// A "买卖" house shows its price with "万", anything else with "元"; e.g. price 120 reads
		// "120万" for "买卖".
		if (house.getType().equals("买卖")) {
			mHolder.tv_price.setText(house.getPrice() + "万");
		} else {
			mHolder.tv_price.setText(house.getPrice() + "元");
		}
		mHolder.tv_name.setText(house.getDistrict());
		// House type and area are joined without filtering, e.g. "3室" and "110" give "3室 110平米".
		mHolder.tv_type.setText(house.getHouseType() + " " + house.getArea()
				+ "平米");
		mHolder.tv_cx.setText(house.getMemo());

		return convertView;
	}

	private class ViewHolder {
		TextView tv_title, tv_price, tv_name, tv_type, tv_cx;
	}

}
