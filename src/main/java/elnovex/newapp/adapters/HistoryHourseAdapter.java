/*
 * Backs the house browsing-history list. getView binds each House from mList into a history_item
 * row, and tapping a row's delete icon asks HouseService.delHistory to drop that entry, sent with
 * type house. A success status from the Retrofit callback removes the House from hlist, redraws
 * the adapter, and calls listView.onRefresh() once hlist is empty. A failed request or any other
 * status only shows a toast. mList drives getCount, getItem and getView while removals go to
 * hlist, so the caller decides how the two lists relate.
 */
package elnovex.newapp.adapters;

import elnovex.newapp.R;
import elnovex.newapp.entity.House;
import elnovex.newapp.entity.json.BaseJSON;
import elnovex.newapp.service.HouseService;
import elnovex.newapp.utils.JsonTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.ToastUtil;
import elnovex.newapp.views.AutoListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 房源历史记录
 */
public class HistoryHourseAdapter extends BaseAdapter {

    private String TAG = "FavoritesHourseAdapter";
    private Context mContext;
    /**
     * Rows on screen; all three lookup methods and getView index into it.
     */
    private List<House> mList;
    /**
     * Supplies the sessionKey sent with each delete request.
     */
    private MyApplication mApp;
    /**
     * The delete callback removes entries from this list. The constructor always replaces the
     * empty initializer, and this list emptying triggers listView.onRefresh().
     */
    private List<House> hlist = new ArrayList<House>();
    private AutoListView listView;

    /**
     * Stores the caller's references without copying.
     */
    public HistoryHourseAdapter(Context mContext, List<House> mList,
                                MyApplication mApp, List<House> hlist, AutoListView listView) {
        this.mContext = mContext;
        this.mList = mList;
        this.mApp = mApp;
        this.hlist = hlist;
        this.listView = listView;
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
        // The position serves as the id, so ids shift when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // Inflate and cache child views only when no recycled row is passed in; otherwise reuse
        // the ViewHolder kept in the row's tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_item, null);
            mHolder = new ViewHolder();
            mHolder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
            mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            mHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            mHolder.tv_cx = (TextView) convertView.findViewById(R.id.tv_cx);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }
        House house =mList.get(position);

        //复用convertView，标题的tag保存房源编号
        mHolder.tv_title.setText(house.getTitle());
        mHolder.tv_title.setTag(house.getId());

        //根据租售类型显示不同的价格单位
        if (house.getType().equals("买卖")) {
            // Type 买卖 with price 120 shows 价格：120万; any other type priced 3000 shows 价格：3000元.
            mHolder.tv_price.setText("价格：" + house.getPrice() + "万");
        } else {
            mHolder.tv_price.setText("价格：" + house.getPrice() + "元");
        }
        mHolder.tv_name.setText(house.getDistrict());
        // No 无 filtering here: houseType 两室 with area 85 shows 两室 85平米, and both 无 would show 无
        // 无平米.
        mHolder.tv_type.setText(house.getHouseType()+" "+house.getArea()+"平米");
        mHolder.tv_cx.setText(house.getMemo());

        // Rewritten each bind since a recycled row keeps the previous position; the click handler
        // parses it back.
        mHolder.iv_del.setTag(position);
        mHolder.iv_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Captured as final so the asynchronous callback removes this same entry,
                // wherever an earlier removal or a refresh has moved it.
                final int index= Integer.parseInt(v.getTag().toString());
                // The House is captured when the icon is tapped, and the callback later removes
                // that object by equality.
                final House  house=mList.get(index);

                Map<String,String> options=new HashMap<String ,String>();
                options.put("sessionkey",mApp.sessionKey);
                options.put("srcid",house.getId()+"");
                // Tells the server this srcid is a house history entry.
                options.put("type","house");

                // The call returns immediately; the server's answer arrives through one of the
                // callbacks below.
                HouseService.getInstance().delHistory(options , new Callback<BaseJSON>() {
                    @Override
                    public void failure(RetrofitError error) {
                        try {
                            // A network or HTTP failure only shows this toast.
                            ToastUtil.show(mContext, "删除历史记录失败！");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void success(BaseJSON json, Response response) {
                        try {
                            // The status is read through getMessage() without a null check; a
                            // missing value throws and is caught below.
                            if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
                                // List.remove(Object) drops the first equal element, or nothing if
                                // none matches.
                                hlist.remove(house);
                                notifyDataSetChanged();
                                // Deleting the last entry asks the list view to refresh.
                                if(hlist.size()==0){
                                    listView.onRefresh();
                                }

                                ToastUtil.show(mContext, "删除历史记录成功！");
                            } else {
                                ToastUtil.show(mContext, "删除历史记录失败！"+json.getMessage());
                            }
                        } catch (Exception e) {
                            // Exceptions in reply handling are printed and swallowed, so no toast
                            // follows.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Per-row cache of child views, stored as the row's tag.
     */
    private class ViewHolder {
        ImageView iv_del;
        TextView tv_title;
        TextView tv_price;
        TextView tv_name;
        TextView tv_type;
        TextView tv_cx;
    }
}
