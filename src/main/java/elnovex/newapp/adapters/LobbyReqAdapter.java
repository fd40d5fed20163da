/*
 * Fills rows of the req_item layout from a list of Req records. A ViewHolder is cached as each
 * row's tag, so recycled rows skip the findViewById lookups. Each getView call rewrites every text
 * field, since a recycled row still holds the previous item's text.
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

public class LobbyReqAdapter extends BaseAdapter {

	private Context mContext;
	private List<Req> mList;

	public LobbyReqAdapter(Context context, List<Req> list) {
		mContext = context;
		mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Ids are row positions; the Req id is carried on the title view's tag instead.
	 */
	public long getItemId(int position) {
		return position;
	}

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
		// Type "1" is priced with the "万" suffix, any other type with "元".
		if (req.getType().equals("1")) {
			mHolder.tv_price.setText(req.getPrice() + "万");
		} else {
			mHolder.tv_price.setText(req.getPrice() + "元");
		}
		mHolder.tv_name.setText(req.getDistrict());
		// Builds the layout-and-area line, dropping parts equal to "无": house type "2室" with area
		// "90" gives "2室 90平米", area "无" gives "2室 ", and both "无" give an empty string.
		String reqType = "";
		if (!req.getHouseType().equals("无")) {
			reqType = req.getHouseType() + " ";
		}
		if (!req.getArea().equals("无")) {
			reqType = reqType + req.getArea() + "平米";
		}
		mHolder.tv_type.setText(reqType);
		mHolder.tv_cx.setText(req.getMemo());

		return convertView;
	}

	private class ViewHolder {
		TextView tv_title, tv_price, tv_name, tv_type, tv_cx;
	}

}
