/*
 * Backs the list of followed purchase and rental requests. getView binds each Req from mList into
 * a favorites_item row, building its price and type lines, and tapping the star asks ReqService to
 * unfollow that request. The request carries the session key, the request id and the request's
 * type code as src_type. On a success status from the Retrofit callback, the Req leaves rlist, the
 * adapter redraws, and an emptied rlist calls listView.onRefresh(). Other outcomes show a toast or
 * print a stack trace.
 */
package elnovex.newapp.adapters;

import elnovex.newapp.R;
import elnovex.newapp.entity.Req;
import elnovex.newapp.entity.json.BaseJSON;
import elnovex.newapp.service.ReqService;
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
 * 我关注的求购求租房源
 */
public class FavoritesReqAdapter extends BaseAdapter {

    private String TAG = "FavoritesReqAdapter";
    private Context mContext;
    /**
     * Rows on screen; getCount, getItem and getView all read from it.
     */
    private List<Req> mList;
    private MyApplication mApp;
    /**
     * The unfollow callback removes entries from this list. The constructor always replaces the
     * empty initializer, and this list reaching size zero triggers listView.onRefresh().
     */
    private List<Req> rlist = new ArrayList<Req>();
    private AutoListView listView;

    /**
     * Stores the caller's list references as given, without copying them.
     */
    public FavoritesReqAdapter(Context mContext, List<Req> mList,
                               MyApplication mApp, List<Req> rlist, AutoListView listView) {
        this.mContext = mContext;
        this.mList = mList;
        this.mApp = mApp;
        this.rlist = rlist;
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
        // The position doubles as the id, so ids are not stable across removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // A null convertView means no recycled row exists: inflate one and keep its looked-up
        // children in a ViewHolder set as the row's tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.favorites_item, null);
            mHolder = new ViewHolder();
            mHolder.iv_star = (ImageView) convertView.findViewById(R.id.iv_star);
            mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            mHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            mHolder.tv_cx = (TextView) convertView.findViewById(R.id.tv_cx);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }
        Req req =mList.get(position);

        //复用convertView，标题的tag保存房源编号
        mHolder.tv_title.setText(req.getTitle());
        mHolder.tv_title.setTag(req.getId());

        //根据租售类型显示不同的价格单位
        if (req.getType().equals("1")) {//1为求购
            // Only type code 1 prices in 万; any other code priced 2500 shows 价格：2500元.
            mHolder.tv_price.setText("价格：" + req.getPrice() + "万");
        } else {
            mHolder.tv_price.setText("价格：" + req.getPrice() + "元");
        }
        mHolder.tv_name.setText(req.getDistrict());

        //户型或面积为"无"时不显示该项
        String typeStr="";
        // For example, houseType 三室 with area 90 gives 三室 90平米, houseType 无 with area 90 gives
        // 90平米, and both 无 leave the line empty.
        if(!req.getHouseType().equals("无")){
            typeStr=req.getHouseType()+" ";
        }

        // Only the area part adds 平米, so houseType 三室 with area 无 gives 三室 followed by a trailing
        // space.
        if(!req.getArea().equals("无")){
            typeStr+=req.getArea()+"平米";
        }
        mHolder.tv_type.setText(typeStr);
        mHolder.tv_cx.setText(req.getMemo());


        // Reset on each bind because recycled rows keep their old position; the click handler
        // parses it back.
        mHolder.iv_star.setTag(position);
        mHolder.iv_star.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Captured as final so the asynchronous callback removes this same entry,
                // wherever an earlier removal or a refresh has moved it.
                final int index= Integer.parseInt(v.getTag().toString());
                // The Req object is captured at click time; the callback later removes it by
                // equality, not by index.
                final Req req=mList.get(index);
                Map<String,String> options=new HashMap<String ,String>();
                options.put("sessionkey",mApp.sessionKey);
                options.put("req_id", req.getId()+"");
                // The raw type code is sent unchanged, so the server receives the same value that
                // chose the price unit above.
                options.put("src_type", req.getType());
                // The call is asynchronous; failure or success runs later with the server's
                // answer.
                ReqService.getInstance().setSuncoFavoriteRequest(options , new Callback<BaseJSON>() {

                    @Override
                    public void failure(RetrofitError error) {
                        try {
                            // A network or HTTP error only shows this toast and leaves rlist
                            // unchanged.
                            ToastUtil.show(mContext, "取消关注失败！");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void success(BaseJSON json, Response response) {
                        try {
                            // The status sits inside getMessage(), and neither is null-checked, so
                            // a missing message or status throws and is caught below without a
                            // toast.
                            if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
                                // List.remove(Object) removes the first equal element; if there is
                                // no match, the list stays the same while the toast still reports
                                // success.
                                rlist.remove(req);
                                notifyDataSetChanged();
                                // An emptied rlist makes the list view refresh.
                                if(rlist.size()==0){
                                    listView.onRefresh();
                                }

                                ToastUtil.show(mContext, "取消关注成功！");
                            } else {
                                ToastUtil.show(mContext, "取消关注失败！"+json.getMessage());
                            }
                        } catch (Exception e) {
                            // Exceptions from the reply handling are printed and swallowed.
                            e.printStackTrace();
                        }

                    }

                });
            }
        });
        return convertView;
    }

    /**
     * Child views cached per row so recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView iv_star;
        TextView tv_title;
        TextView tv_price;
        TextView tv_name;
        TextView tv_type;
        TextView tv_cx;
    }
}
