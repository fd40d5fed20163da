/*
 * Binds Req records to req_item rows for a request-management screen, caching the row's five
 * TextViews in a ViewHolder tag and refilling them on every getView call. The price unit depends
 * on the request type, and the layout line always joins house type and area.
 */
package elnovex.newapp.adapters;

import elnovex.newapp.R;
import elnovex.newapp.entity.Req;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ManageReqAdapter extends BaseAdapter {

	private Context mContext;
	private List<Req> mList;

	public ManageReqAdapter(Context mContext, List<Req> mList) {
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
		// Ids are positions, not Req ids; the Req id is carried on the title view's tag instead.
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

		Req req = mList.get(position);
		mHolder.tv_title.setText(req.getTitle());
		mHolder.tv_title.setTag(req.getId());
		// Type "求买" is priced in "万", any other type in "元"; e.g. price 50 reads "50万" for "求买"
		// and "50元" otherwise.
		if (req.getType().equals("求买")) {
			mHolder.tv_price.setText(req.getPrice() + "万");
		} else {
			mHolder.tv_price.setText(req.getPrice() + "元");
		}
		mHolder.tv_name.setText(req.getDistrict());
		// House type and area are joined as they are, with a space and the "平米" suffix, e.g. "2室"
		// and "85" give "2室 85平米".
		mHolder.tv_type.setText(req.getHouseType() + " " + req.getArea() + "平米");
		mHolder.tv_cx.setText(req.getMemo());

		return convertView;
	}

	private class ViewHolder {
		TextView tv_title, tv_price, tv_name, tv_type, tv_cx;
	}

}
