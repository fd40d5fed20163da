/*
 * Binds Contract objects to contract_list_item rows, writing each contract's code into tv_code and
 * its type into tv_type. Edits to the list appear only after notifyDataSetChanged is called on
 * this adapter.
 */
package elnovex.newapp.adapters;

import elnovex.newapp.R;
import elnovex.newapp.entity.Contract;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of contracts; getItem gives the Contract. The list is held by reference.
 */
public class ContractListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Contract> mList;

	public ContractListAdapter(Context mContext, List<Contract> mList) {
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
		// Row ids are just positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the root size attributes of the layout are not
			// applied; recycled rows skip this step and are only rebound below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contract_list_item, null);
		}
		Contract item = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_code)).setText(item.getCode());
		((TextView) convertView.findViewById(R.id.tv_type)).setText(item.getType());
		return convertView;
	}
}
