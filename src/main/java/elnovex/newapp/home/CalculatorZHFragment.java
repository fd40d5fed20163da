/*
 * Computes repayments for a combined loan made of a commercial part and a housing-fund part, both
 * entered in units of ten thousand and repaid over a chosen number of years. iniView fills two
 * pop-up lists from DataTools data: one for the year count and one for a rate label. Picking an
 * item writes its text into a TextView, and the calculate click later reads those TextViews back.
 * onClick checks the inputs, turns the rate label into a multiplier, runs the same equal-principal
 * or equal-instalment formula for each part (the fund part always at multiplier 1) and shows the
 * summed totals.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 组合贷款（商业 + 公积金）
 */
@SuppressLint("InflateParams")
public class CalculatorZHFragment extends Fragment implements View.OnClickListener {

	private View view;

	private String TAG = "CalculatorSYFragment";

	/**
	 * Shared by every getInstance call, so the same fragment object is handed out again once it
	 * has been created.
	 */
	private static CalculatorZHFragment instance;

	private RadioGroup rg_hk;

	private EditText et_price;

	private TextView tv_ns;

	private Button btn_calculate;

	private TextView tv_total;
	private TextView tv_month;
	private TextView tv_accrual;
	private TextView tv_month_title;
	private TextView tv_month_money;
	private EditText et_gjjprice;

	/**
	 * Both lists start empty, but iniView replaces them with lists from DataTools; the adapters
	 * and item listeners use the replaced lists.
	 */
	private List<LVItem> nList = new ArrayList<LVItem>(); // 列表数据nianshu
	private List<LVItem> newList = new ArrayList<LVItem>(); // 列表数据loan_interest_rate

	private MenuCAdapter nAdapter;
	private MenuCAdapter newAdapter;

	private PopupWindow nPop;
	private PopupWindow newPop;

	private View nMenuView;
	private View newMenuView;

	private ListView nListView;
	private ListView newListView;

	private RadioGroup rg_rate;
	private TextView tv_ns_loan_interest_rate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_calculator_zh, null);
		// Views must be found and the pop-up lists built here before setListener attaches
		// listeners to them.
		iniView();
		setListener();

		return view;
	}

	private void setListener() {

		tv_ns.setOnClickListener(this);
		tv_ns_loan_interest_rate.setOnClickListener(this);

		btn_calculate.setOnClickListener(this);

		nListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Single choice: every flag is cleared before the tapped item is marked, then the
				// adapter redraws, the label takes the item text and the open pop-up is toggled
				// shut.
				LVItem item = nList.get(position);
				for (LVItem lvItem : nList) {
					lvItem.setIfChoose(false);
				}
				item.setIfChoose(true);
				nAdapter.notifyDataSetChanged();
				String name = item.getText();
				tv_ns.setText(name);
				changePopStatus(nPop);
			}
		});
		newListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LVItem item = newList.get(position);
				for (LVItem lvItem : newList) {
					lvItem.setIfChoose(false);
				}
				item.setIfChoose(true);
				newAdapter.notifyDataSetChanged();
				String name = item.getText();
				tv_ns_loan_interest_rate.setText(name);
				changePopStatus(newPop);
			}
		});
	}

	private void iniView() {
		rg_hk = (RadioGroup) view.findViewById(R.id.rg_hk);
		et_price = (EditText) view.findViewById(R.id.et_price);
		et_gjjprice = (EditText) view.findViewById(R.id.et_gjjprice);
		tv_ns = (TextView) view.findViewById(R.id.tv_ns);
		tv_ns_loan_interest_rate = (TextView) view.findViewById(R.id.tv_ns_loan_interest_rate);
		btn_calculate = (Button) view.findViewById(R.id.btn_calculate);
		tv_total = (TextView) view.findViewById(R.id.tv_total);
		tv_month = (TextView) view.findViewById(R.id.tv_month);
		tv_accrual = (TextView) view.findViewById(R.id.tv_accrual);
		tv_month_title = (TextView) view.findViewById(R.id.tv_month_title);
		tv_month_money = (TextView) view.findViewById(R.id.tv_month_money);

		// Index 19 is marked as chosen only when the list has more than 19 items, so a shorter
		// list starts with no mark.
		nList = DataTools.getLvItems(DataTools.ns);
		if (nList != null && nList.size() > 19)
			nList.get(19).setIfChoose(true);
		newList = DataTools.getLvItems(DataTools.tv_ns_loan_interest_rate);
		if (newList != null && newList.size() > 5)
			newList.get(5).setIfChoose(true);
		// Both pop-ups inflate the same layout resource separately, so each has its own ListView,
		// adapter and list.
		LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());

		nMenuView = inflater.inflate(R.layout.menu_register, null);
		nListView = (ListView) nMenuView.findViewById(R.id.listView);
		// A focusable pop-up spanning the full width; the outside-touchable flag together with a
		// background drawable lets a tap outside close it.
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
	 * Toggles the pop-up: a showing one is dismissed, otherwise it is shown at the bottom of the
	 * view with id main in this fragment's layout.
	 */
	private void changePopStatus(PopupWindow p) {
		if (p.isShowing()) {
			p.dismiss();
		} else {
			p.showAtLocation((View) view.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
		}
	}

	public static CalculatorZHFragment getInstance() {
		if (instance == null)
			instance = new CalculatorZHFragment();
		return instance;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ns:
			changePopStatus(nPop);
			break;
		case R.id.tv_ns_loan_interest_rate:
			changePopStatus(newPop);
			break;
		case R.id.btn_calculate:
			// Any checked button other than rb_hk_bx, including none checked (-1), selects equal
			// principal ("bj").
			int hkid = rg_hk.getCheckedRadioButtonId();
			String hk = "";
			if (hkid == R.id.rb_hk_bx) {// 等额本息
				hk = "bx";
			} else {
				hk = "bj";
			}

			String price = et_price.getText().toString();
			String gjjprice = et_gjjprice.getText().toString();

			String ns = tv_ns.getText().toString();
			
			
			String loan_interest_rate = tv_ns_loan_interest_rate.getText().toString();
			// The rate label maps to a multiplier that is passed to DataTools.getRate for the
			// commercial part only. For example, "8.5折" gives 0.85 and "1.1倍" gives 1.1, and any
			// text not listed keeps 1.
			double bs = 1;
			if (loan_interest_rate.equals("8.0折")) bs = 0.80;
			else if (loan_interest_rate.equals("8.1折")) bs = 0.81;
			else if (loan_interest_rate.equals("8.2折")) bs = 0.82;
			else if (loan_interest_rate.equals("8.3折")) bs = 0.83;
			else if (loan_interest_rate.equals("8.4折")) bs = 0.84;
			else if (loan_interest_rate.equals("8.5折")) bs = 0.85;
			else if (loan_interest_rate.equals("8.6折")) bs = 0.86;
			else if (loan_interest_rate.equals("8.7折")) bs = 0.87;
			else if (loan_interest_rate.equals("8.8折")) bs = 0.88;
			else if (loan_interest_rate.equals("8.9折")) bs = 0.89;
			else if (loan_interest_rate.equals("9.0折")) bs = 0.90;
			else if (loan_interest_rate.equals("9.1折")) bs = 0.91;
			else if (loan_interest_rate.equals("9.2折")) bs = 0.92;
			else if (loan_interest_rate.equals("9.3折")) bs = 0.93;
			else if (loan_interest_rate.equals("9.4折")) bs = 0.94;
			else if (loan_interest_rate.equals("9.5折")) bs = 0.95;
			else if (loan_interest_rate.equals("9.6折")) bs = 0.96;
			else if (loan_interest_rate.equals("9.7折")) bs = 0.97;
			else if (loan_interest_rate.equals("9.8折")) bs = 0.98;
			else if (loan_interest_rate.equals("9.9折")) bs = 0.99;
			else if (loan_interest_rate.equals("基准")) bs = 1;
			else if (loan_interest_rate.equals("1.1倍")) bs = 1.1;
			
			// If AppTools.checkNull returns false, the calculation stops with a prompt. The year
			// check also reopens the year pop-up through callOnClick.
			if (!AppTools.checkNull(price)) {
				ToastUtil.show(getActivity(), "请输入商业总额");
				et_price.requestFocus();
				return;
			}
			if (!AppTools.checkNull(gjjprice)) {
				ToastUtil.show(getActivity(), "请输入公积金总额");
				et_gjjprice.requestFocus();
				return;
			}
			if (!AppTools.checkNull(ns)) {
				ToastUtil.show(getActivity(), "请选择按揭年数");
				tv_ns.callOnClick();
				return;
			}
			
			// Text that is not a number is asked for again.
			double n_price;// 贷款额
			try {
				n_price = Double.parseDouble(price);
			} catch (NumberFormatException e) {
				ToastUtil.show(getActivity(), "请输入商业总额");
				et_price.requestFocus();
				return;
			}
			int n_ns = AppTools.changeNS(ns);// 贷款期年
			// 商业贷款
			double daikuan_total = n_price * 10000;// 贷款总额
			int month = n_ns * 12;// 还款月数
			double lilv_total = DataTools.getRate("sy", n_ns, bs);// 年利率
			double lilv_month = lilv_total / 12;// 月利率
			// 每月还款=[贷款本金×月利率×(1+月利率)^还款月数]÷[(1+月利率)^还款月数-1]
			// 还款总额=月还款额×还款的月数; 支付利息=还款总额-贷款总额
			double all_total = 0;
			double month_money = 0;// 首月/每月还款额
			double accrual = 0;
			// Equal principal: each month repays daikuan_total/month plus interest on the balance
			// left after i earlier repayments. For 100000 over 120 months at a monthly rate of
			// 0.005, the principal share is about 833.33 and the first payment is 833.33 + 500 =
			// 1333.33, which month_money keeps. Interest then falls by about 4.17 each month.
			if (!hk.equals("bx")) {// 等额本金
				double benjin_money = daikuan_total / month;// 每月还款=贷款本金÷还款月数+(贷款本金-已归还本金累计额)×月利率
				for (int i = 0; i < month; i++) {
					double huankuan = benjin_money + (daikuan_total - i * benjin_money) * lilv_month;
					all_total = all_total + huankuan;
					if (i == 0) month_money = huankuan;
				}
				accrual = all_total - daikuan_total;
				tv_month_title.setText("首月还款");
			} else {
				// Equal instalment: the annuity formula gives one fixed payment, and all_total is
				// that payment times 12 × n_ns, which equals month. With 100000, 120 months and
				// 0.005, (1.005)^120 ≈ 1.8194, so the payment is about 100000×0.005×1.8194/0.8194
				// ≈ 1110.21.
				month_money = (daikuan_total * lilv_month * Math.pow((1 + lilv_month), month)) / (Math.pow((1 + lilv_month), month) - 1);
				all_total = 12 * month_money * n_ns;
				accrual = all_total - daikuan_total;
				tv_month_title.setText("月均还款");
			}
			/**
			 * 公积金计算
			 */
			double gjjn_price;// 贷款额
			// The fund amount is parsed only after the commercial figures are computed. A bad
			// value shows a prompt and returns before any total is written.
			try {
				gjjn_price = Double.parseDouble(gjjprice);
			} catch (NumberFormatException e) {
				ToastUtil.show(getActivity(), "请输入公积金总额");
				et_gjjprice.requestFocus();
				return;
			}
			double gjjdaikuan_total = gjjn_price * 10000;// 贷款总额
			// The fund rate ignores the chosen label and always passes a multiplier of 1.
			double gjjlilv_total = DataTools.getRate("gjj", n_ns, 1);// 年利率
			double gjjlilv_month = gjjlilv_total / 12;// 月利率
			double gjjall_total = 0;
			double gjjmonth_money = 0;// 首月/每月还款额
			double gjjaccrual = 0;
			// Uses the same two schemes over the same month count. The title is set again to the
			// same text, since both parts share hk.
			if (!hk.equals("bx")) {// 等额本金
				double benjin_money = gjjdaikuan_total / month;// 每月还款=贷款本金÷还款月数+(贷款本金-已归还本金累计额)×月利率
				for (int i = 0; i < month; i++) {
					double huankuan = benjin_money + (gjjdaikuan_total - i * benjin_money) * gjjlilv_month;
					gjjall_total = gjjall_total + huankuan;
					if (i == 0) gjjmonth_money = huankuan;
				}
				gjjaccrual = gjjall_total - gjjdaikuan_total;
				tv_month_title.setText("首月还款");
			} else {
				gjjmonth_money = (gjjdaikuan_total * gjjlilv_month * Math.pow((1 + gjjlilv_month), month)) / (Math.pow((1 + gjjlilv_month), month) - 1);
				gjjall_total = 12 * gjjmonth_money * n_ns;
				gjjaccrual = gjjall_total - gjjdaikuan_total;
				tv_month_title.setText("月均还款");
			}

			// Results add the two parts. The "#.##" pattern prints at most two decimals and drops
			// trailing zeros, so 1234.50 shows as 1234.5.
			DecimalFormat df = new DecimalFormat("#.##");
			tv_total.setText((df.format((all_total + gjjall_total))) + " 元");
			tv_month.setText(month + " 月");
			tv_accrual.setText((df.format((accrual + gjjaccrual))) + " 元");
			tv_month_money.setText((df.format((month_money + gjjmonth_money)) + " 元"));

			break;

		default:
			break;
		}
	}
}
