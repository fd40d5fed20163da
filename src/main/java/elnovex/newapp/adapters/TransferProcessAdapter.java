/*
 * Renders TransferProcess steps as a numbered, striped list using the transfer_item layout.
 * getView reuses a ViewHolder stored as the row's tag. It then sets the background by row parity,
 * the numbered step name, the completion date, and a tick and date colour chosen by the step's
 * status.
 */
package elnovex.newapp.adapters;

import elnovex.newapp.R;
import elnovex.newapp.entity.TransferProcess;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class TransferProcessAdapter extends BaseAdapter {

	private String TAG = "TransferProcessAdapter";
	private Context mContext;
	private List<TransferProcess> mList;

	public TransferProcessAdapter(Context context, List<TransferProcess> list) {
		this.mContext = context;
		this.mList = list;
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
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.transfer_item, null);
			mHolder = new ViewHolder();
			mHolder.ll_main = (LinearLayout) convertView
					.findViewById(R.id.ll_main);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			mHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		TransferProcess tp = mList.get(position);
		
		// Even positions get white and odd ones grey, so rows alternate starting with white at the
		// top; both branches set a colour because a recycled row keeps its old background.
		if (position % 2 == 0) {
			mHolder.ll_main.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}else{
			mHolder.ll_main.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
		}
		
		// Numbers are one-based: position 0 with name "A" shows "1.A".
		mHolder.tv_name.setText((position + 1) + "." + tp.getName());
		mHolder.tv_date.setText(tp.getCompleteDate());
		
		// A step whose status is "已完成" gets a tick and a black date; any other status clears the
		// tick and colours the date blue, which also undoes whatever a recycled row showed.
		if (tp.getStatus().equals("已完成")) {
			mHolder.tv_status.setText("√");
			mHolder.tv_date.setTextColor(mContext.getResources().getColor(R.color.black));
		}else{
			mHolder.tv_status.setText("");
			mHolder.tv_date.setTextColor(mContext.getResources().getColor(R.color.blue));
		}
		

		return convertView;
	}

	private class ViewHolder {
		LinearLayout ll_main;
		TextView tv_name, tv_status, tv_date;
	}

}
