/*
 * Binds a list of House records to rows of the house_item layout, one row per house, showing a
 * photo, title, price, district, layout with area, and memo. For each row the list widget asks
 * for, getView either inflates a new row and caches its child views in a HouseHolder stored as the
 * row's tag, or takes the holder back from a recycled row. It then refills every field from the
 * House at that position.
 */
package elnovex.newapp.adapters;

import elnovex.newapp.R;
import elnovex.newapp.entity.House;
import elnovex.newapp.utils.AppTools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class LobbyHouseAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is kept by reference, not copied, so getCount and getView always read the caller's
     * current list contents.
     */
    private List<House> mList;
	
	public LobbyHouseAdapter(Context context,List<House> list){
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
	 * The row position doubles as the id, so ids shift when items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HouseHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.house_item, null);
			mHolder = new HouseHolder();
			mHolder.iv_house_img = (ImageView) convertView
					.findViewById(R.id.iv_house_img);
			mHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			mHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			mHolder.tv_cx = (TextView) convertView.findViewById(R.id.tv_cx);
			convertView.setTag(mHolder);
		} else {
			mHolder = (HouseHolder) convertView.getTag();
		}

		House house = mList.get(position);
		// The built-in lobby image is used when checkNull returns false or when the image field
		// holds the literal text "null"; otherwise Picasso loads the URL, showing one drawable
		// while loading and another if the load fails.
		if (!AppTools.checkNull(house.getImg())
				|| house.getImg().equals("null")) {
			mHolder.iv_house_img.setImageResource(R.drawable.lobby_image);
		} else {
			// 如果有上传图片
			String urlImg = house.getImg();
			Picasso.with(mContext).load(urlImg)
					.placeholder(R.drawable.lobby_default_img)
					.error(R.drawable.lobby_default_no_img)
					.into(mHolder.iv_house_img);
		}

		mHolder.tv_title.setText(house.getTitle());
		// The House id rides on the title view as its tag, so code holding the row's views can
		// read which record the row shows.
		mHolder.tv_title.setTag(house.getId());

		if (house.getType().equals("买卖")) {
			mHolder.tv_price.setText(house.getPrice() + "万");
		} else {
			mHolder.tv_price.setText(house.getPrice() + "元");
		}

		mHolder.tv_name.setText(house.getDistrict());
		mHolder.tv_type.setText(house.getHouseType() + " " + house.getArea()
				+ "平米");
		mHolder.tv_cx.setText(house.getMemo());

		return convertView;
	}

	private class HouseHolder {
		ImageView iv_house_img;
		TextView tv_title, tv_price, tv_name, tv_type, tv_cx;
	}

}
