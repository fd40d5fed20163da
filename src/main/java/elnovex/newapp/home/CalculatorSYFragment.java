/*
 * Computes loan repayment figures from a house price, a proportion choice, a term in years and a
 * rate multiplier, then shows the total repaid, the number of months, the interest and a monthly
 * amount. onCreateView inflates the layout, iniView looks up widgets and builds three popup
 * pickers over DataTools lists, and setListener wires them. Picking an item writes its label into
 * the matching TextView. The calculate button reads those labels back, converts them through
 * AppTools and DataTools, and runs either the equal-installment or the equal-principal schedule.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;
import elnovex.newapp.adapters.MenuCAdapter;
import elnovex.newapp.entity.LVItem;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.DataTools;
import elnovex.newapp.utils.ToastUtil;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：商业贷款计算器
 */
@SuppressLint("InflateParams")
public class CalculatorSYFragment extends Fragment implements View.OnClickListener{
	private String TAG = "CalculatorSYFragment";
	/**
	 * Cached by getInstance, so every caller of that method shares one fragment object.
	 */
	private static CalculatorSYFragment instance;
	private View view;
	
	// 还款方式
	private RadioGroup rg_hk;
	// 计算类型
	private RadioGroup rg_js;
	// 按照类型
	private RadioGroup rg_rate;
	// 房屋总价
	private EditText et_price;
	// 按揭成数
	private TextView tv_cs;
	// 贷款年限
	private TextView tv_ns;
	// 利率
	private TextView tv_ns_loan_interest_rate;

	// 计算
	private Button btn_calculate;
	// 还款总额
	private TextView tv_total;
	// 还款月数
	private TextView tv_month;
	// 支付利息
	private TextView tv_accrual;
	// 月还款
	private TextView tv_month_money;
	// 月还款标题
	private TextView tv_month_title;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_calculator_sy, null);
		// iniView must run before setListener, because setListener dereferences listView,
		// nListView, newListView and ll_aj, which only iniView assigns; the other order throws
		// NullPointerException.
		iniView();
		setListener();	
		return view;
	}

	private void setListener() {
		tv_cs.setOnClickListener(this);
		tv_ns.setOnClickListener(this);
		tv_ns_loan_interest_rate.setOnClickListener(this);
		btn_calculate.setOnClickListener(this);
		
		// Single choice: every flag in list is cleared before the tapped item is marked, and the
		// adapter redraws. The label goes to tv_cs, where onClick reads it back. changePopStatus
		// then dismisses the popup, because it is showing while its list is tapped.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LVItem item = list.get(position);		
				for (LVItem i : list) {
					i.setIfChoose(false);
				}
				item.setIfChoose(true);
				adapter.notifyDataSetChanged();
				String name = item.getText();
				tv_cs.setText(name);
				changePopStatus(pop);
			}
		});
		
		// Same single-choice pattern for the year picker; the chosen label lands in tv_ns and is
		// later turned into a year count by AppTools.changeNS.
		nListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LVItem item = nList.get(position);		
				for (LVItem i : nList) {
					i.setIfChoose(false);
				}
				item.setIfChoose(true);
				nAdapter.notifyDataSetChanged();
				String name = item.getText();
				tv_ns.setText(name);
				changePopStatus(nPop);
			}
		});
		
		// Same pattern for the rate picker; the label written to tv_ns_loan_interest_rate is
		// matched against the fixed strings in onClick to choose the multiplier bs.
		newListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LVItem item = newList.get(position);		
				for (LVItem i : newList) {
					i.setIfChoose(false);
				}
				item.setIfChoose(true);
				newAdapter.notifyDataSetChanged();
				String name = item.getText();
				tv_ns_loan_interest_rate.setText(name);
				changePopStatus(newPop);
			}
		});
		
		// Only rb_js_aj shows the ll_aj row; onClick likewise checks and applies the tv_cs
		// proportion only in that mode.
		rg_js.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rb_js_aj){
					ll_aj.setVisibility(View.VISIBLE);
				}else{
					ll_aj.setVisibility(View.GONE);
				}
			}
		});
	}

	private void iniView() {
		rg_hk = (RadioGroup) view.findViewById(R.id.rg_hk);
		rg_js = (RadioGroup) view.findViewById(R.id.rg_js);
		et_price = (EditText) view.findViewById(R.id.et_price);
		tv_cs = (TextView) view.findViewById(R.id.tv_cs);
		tv_ns = (TextView) view.findViewById(R.id.tv_ns);
		tv_ns_loan_interest_rate = (TextView) view.findViewById(R.id.tv_ns_loan_interest_rate);
		ll_aj = (LinearLayout) view.findViewById(R.id.ll_aj);
		
		btn_calculate = (Button) view.findViewById(R.id.btn_calculate);
		tv_total = (TextView) view.findViewById(R.id.tv_total);
		tv_month = (TextView) view.findViewById(R.id.tv_month);
		tv_accrual = (TextView) view.findViewById(R.id.tv_accrual);
		tv_month_title = (TextView) view.findViewById(R.id.tv_month_title);
		tv_month_money = (TextView) view.findViewById(R.id.tv_month_money);

		// Default selections at indices 2, 19 and 5 are set only when the list is long enough, so
		// a shorter or null list leaves nothing preselected instead of throwing.
		list = DataTools.getLvItems(DataTools.cs);
		if (list != null && list.size() > 2) {
			list.get(2).setIfChoose(true);
		}

		nList = DataTools.getLvItems(DataTools.ns);
		if (nList != null && nList.size() > 19) {
			nList.get(19).setIfChoose(true);
		}
		
		newList = DataTools.getLvItems(DataTools.tv_ns_loan_interest_rate);
		if (newList != null && newList.size() > 5) {
			newList.get(5).setIfChoose(true);
		}

		// Each picker inflates its own copy of menu_register, because one view can have only one
		// parent. The popups are focusable (fourth constructor argument), and a background
		// drawable is set so that outside touches dismiss them on older platform versions.
		LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
		menuView = inflater.inflate(R.layout.menu_register, null);
		listView = (ListView) menuView.findViewById(R.id.listView);
		pop = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.MenuAnimationFade);
		pop.setBackgroundDrawable(new BitmapDrawable());
		adapter = new MenuCAdapter(getActivity().getApplicationContext(), list);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		nMenuView = inflater.inflate(R.layout.menu_register, null);
		nListView = (ListView) nMenuView.findViewById(R.id.listView);
		nPop = new PopupWindow(nMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		nPop.setOutsideTouchable(true);
		nPop.setAnimationStyle(R.style.MenuAnimationFade);
		nPop.setBackgroundDrawable(new BitmapDrawable());
		nAdapter = new MenuCAdapter(getActivity().getApplicationContext(), nList);
		nListView.setAdapter(nAdapter);
		nAdapter.notifyDataSetChanged();
		
		newMenuView = inflater.inflate(R.layout.menu_register, null);
		newListView = (ListView) newMenuView.findViewById(R.id.listView);
		newPop = new PopupWindow(newMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		newPop.setOutsideTouchable(true);
		newPop.setAnimationStyle(R.style.MenuAnimationFade);
		newPop.setBackgroundDrawable(new BitmapDrawable());
		newAdapter = new MenuCAdapter(getActivity().getApplicationContext(), newList);
		newListView.setAdapter(newAdapter);
		newAdapter.notifyDataSetChanged();
	}

	/**
	 * Toggle used both to open a picker from its TextView and to close it after a pick; it is
	 * shown at the bottom, anchored to the view with id main.
	 */
	private void changePopStatus(PopupWindow p){
		if (p.isShowing()) {
			p.dismiss();
		} else {
			p.showAtLocation((View) view.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * Lazily creates the fragment on first call and returns the same object afterwards; there is
	 * no locking around the null check.
	 */
	public static CalculatorSYFragment getInstance() {
		if (instance == null) {
			instance = new CalculatorSYFragment();

		}
		return instance;
	}
	
	private LinearLayout ll_aj;
	
	private PopupWindow pop;
	private View menuView;
	private MenuCAdapter adapter;
	private ListView listView;
	/**
	 * Replaced in iniView by the DataTools result; the adapters are built on that replacement.
	 */
	private List<LVItem> list = new ArrayList<LVItem>();
	
	private PopupWindow nPop;
	private View nMenuView;
	private MenuCAdapter nAdapter;
	private ListView nListView;
	private List<LVItem> nList = new ArrayList<LVItem>();
	
	private PopupWindow newPop;
	private View newMenuView;
	private MenuCAdapter newAdapter;
	private ListView newListView;
	private List<LVItem> newList = new ArrayList<LVItem>();
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tv_cs:
			changePopStatus(pop);
			break;
			
		case R.id.tv_ns:
			changePopStatus(nPop);
			break;
			
		case R.id.tv_ns_loan_interest_rate:
			changePopStatus(newPop);
			break;

		case R.id.btn_calculate:
			// Any checked id other than rb_hk_bx, including -1 when nothing is checked, selects
			// the equal-principal branch "bj".
			int hkid = rg_hk.getCheckedRadioButtonId();
			// hk:还款方式 bx:本息 bj:本金
			String hk;
			if(hkid == R.id.rb_hk_bx){
				hk = "bx";
			}else{
				hk = "bj";
			}
			
			int jsid = rg_js.getCheckedRadioButtonId();
			// js:计算类型 aj:按揭贷款
			String js;
			// Likewise, anything but rb_js_aj counts as "ze", where the whole price is the loan.
			if(jsid == R.id.rb_js_aj){
				js = "aj";
			}else{
				js = "ze";
			}
			
			String price = et_price.getText().toString();
			String cs = tv_cs.getText().toString();
			String ns = tv_ns.getText().toString();
			String loan_interest_rate = tv_ns_loan_interest_rate.getText().toString();
			// Maps the rate label to a multiplier, e.g. "8.5折" gives 0.85 and "1.1倍" gives 1.1; a
			// label matching none of the strings keeps 1.0.
			double bs = 1.0;
			if(loan_interest_rate.equals("8.0折")){
				bs = 0.80;
			}else if(loan_interest_rate.equals("8.1折")){
				bs = 0.81;
			}else if(loan_interest_rate.equals("8.2折")){
				bs = 0.82;
			}else if(loan_interest_rate.equals("8.3折")){
				bs = 0.83;
			}else if(loan_interest_rate.equals("8.4折")){
				bs = 0.84;
			}else if(loan_interest_rate.equals("8.5折")){
				bs = 0.85;
			}else if(loan_interest_rate.equals("8.6折")){
				bs = 0.86;
			}else if(loan_interest_rate.equals("8.7折")){
				bs = 0.87;
			}else if(loan_interest_rate.equals("8.8折")){
				bs = 0.88;
			}else if(loan_interest_rate.equals("8.9折")){
				bs = 0.89;
			}else if(loan_interest_rate.equals("9.0折")){
				bs = 0.90;
			}else if(loan_interest_rate.equals("9.1折")){
				bs = 0.91;
			}else if(loan_interest_rate.equals("9.2折")){
				bs = 0.92;
			}else if(loan_interest_rate.equals("9.3折")){
				bs = 0.93;
			}else if(loan_interest_rate.equals("9.4折")){
				bs = 0.94;
			}else if(loan_interest_rate.equals("9.5折")){
				bs = 0.95;
			}else if(loan_interest_rate.equals("9.6折")){
				bs = 0.96;
			}else if(loan_interest_rate.equals("9.7折")){
				bs = 0.97;
			}else if(loan_interest_rate.equals("9.8折")){
				bs = 0.98;
			}else if(loan_interest_rate.equals("9.9折")){
				bs = 0.99;
			}else if(loan_interest_rate.equals("基准")){
				bs = 1.0;
			}else if(loan_interest_rate.equals("1.1倍")){
				bs = 1.1;
			}
			
			// Checks run in order: price, then proportion (only in "aj" mode), then years. On the
			// first failure a toast is shown and break leaves the switch before any result is
			// computed. callOnClick re-enters onClick to open the missing picker.
			if(!AppTools.checkNull(price)){
				ToastUtil.show(getActivity(), "请输入房屋总价");
				et_price.requestFocus();
				break;
			}
			
			if(js.equals("aj") && !AppTools.checkNull(cs)){
				ToastUtil.show(getActivity(), "请选择按揭成数");
				tv_cs.callOnClick();
				break;
			}
			
			if(!AppTools.checkNull(ns)){
				ToastUtil.show(getActivity(), "请选择按揭年数");
				tv_ns.callOnClick();
				break;
			}
			
			// Text that passes the check but is not a number is asked for again.
			double n_price;
			try {
				n_price = Double.parseDouble(price);
			} catch (NumberFormatException e) {
				ToastUtil.show(getActivity(), "请输入房屋总价");
				et_price.requestFocus();
				break;
			}
			// Both conversions work on the displayed labels; their parsing lives in AppTools.
			double n_cs = AppTools.changeCS(cs);
			int n_ns = AppTools.changeNS(ns);
			
			// The price is taken in units of ten thousand: 100 becomes 1,000,000. In "aj" mode it
			// is scaled by n_cs, so if n_cs were 0.7 the loan would be 700,000.
			double daikuan_total = n_price * 10000;// 贷款总额
			if(js.equals("aj")){
				daikuan_total = n_price * 10000 * n_cs;
			}
			
			// The annual rate from DataTools.getRate already includes bs; the monthly rate is a
			// simple division by 12. A year count of 0 gives 0 months, and the double divisions
			// below then yield NaN or Infinity rather than an exception.
			int month = n_ns * 12;// 还款月数
			double lilv = DataTools.getRate("sy", n_ns, bs);// 年利率
			double lilv_month = lilv / 12;// 月利率
			
			double all_total = 0;
			double month_money = 0;
			double accrual;
			// Equal installments (annuity). Example: 120,000 at a monthly rate of 0.005 over 12
			// months gives 1.005^12 ≈ 1.06168, so the payment is about 600 × 1.06168 / 0.06168 ≈
			// 10,327.6 and the interest is about 3,931. A monthly rate of 0 makes the formula 0/0,
			// which is NaN.
			if(hk.equals("bx")){// 等额本息法
				/**
				 * 每月偿还相同和金额计算公式：
				 * 贷款本金×月利率×（1+月利率）＾还款月数÷[（1+月利率）＾还款月数-1]=每月偿还金额。
				 * 总利息=每月偿还金额 ×N -贷款总额(N贷款月数) 
				 */
				month_money = ((daikuan_total * lilv_month * Math.pow((1+lilv_month), month)) / (Math.pow((1+lilv_month), month)-1));
				// 12 * n_ns equals month, so this is payment times the number of months.
				all_total = month_money * 12 * n_ns;
				accrual = all_total - daikuan_total;
				tv_month_title.setText("月均还款");
			}else{
				/**
				 * 每月还款金额=贷款本金 ÷ 还款月数＋（本金-每月已归还的本金累计额）×贷款月利率。
				 * 特点：每月的还款金额不一样，逐月递减
				 */
				double benjin_money = daikuan_total / month;// 每月还本金
				// Equal principal: each month repays the same principal plus interest on the
				// balance still owed, benjin_money * i having been repaid before month i. With
				// 120,000 over 12 months at 0.005, month 0 is 10,000 + 600 = 10,600 and month 11
				// is 10,050; the interest totals 50 × 78 = 3,900. Only the first, largest payment
				// is kept for display.
				for(int i = 0; i < month; i ++){
					double huankuan = benjin_money + (daikuan_total - benjin_money * i) * lilv_month;
					all_total += huankuan;
					if(i == 0){
						month_money = huankuan;
					}
				}
				accrual = all_total - daikuan_total;
				tv_month_title.setText("首月还款");
			}
			
			// "#.##" prints at most two decimals and drops trailing zeros, so 10600.0 shows as
			// "10600" and 10327.5963 as "10327.6", using DecimalFormat's default half-even
			// rounding.
			DecimalFormat df   = new DecimalFormat("#.##");
			tv_total.setText(df.format(all_total) + " 元");
			tv_month.setText(month + " 月");
			tv_accrual.setText(df.format(accrual) + " 元");
			tv_month_money.setText(df.format(month_money) + " 元");
			break;

		default:
			break;
		}
	}
}
