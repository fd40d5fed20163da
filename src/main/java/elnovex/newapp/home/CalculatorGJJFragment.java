/*
 * Lets the user enter a house price, pick cs and ns values from two popup lists and compute a gjj
 * loan repayment. onCreateView inflates the layout, then iniView binds widgets, fills both lists
 * with a preselected default and builds the popups, then setListener wires clicks; that order
 * matters because the listeners use those widgets and lists. Picking an ns item also refreshes the
 * shown rate. The calculate button reads both radio groups, checks inputs and writes the total,
 * month count, interest and first or average monthly payment into the result views.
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

@SuppressLint("InflateParams")
public class CalculatorGJJFragment extends Fragment implements View.OnClickListener {

	private String TAG = "CalculatorSYFragment";
	private View view;

	private RadioGroup rg_hk; // 还款方式
	private RadioGroup rg_js; // 计算方式
	private EditText et_price; // 房屋总价 et
	private TextView tv_cs; // 房贷成数 tv
	private TextView tv_ns; // 房贷年数 tv
	private TextView tv_rate; // 当前利率 tv
	private LinearLayout ll_aj;
	private Button btn_calculate;

	private TextView tv_total;
	private TextView tv_month;
	private TextView tv_accrual;
	private TextView tv_month_title;
	private TextView tv_month_money;

	private View menuView;
	private ListView listView;
	private PopupWindow pop;
	private MenuCAdapter adapter;

	private View nMenuView;
	private ListView nListView;
	private PopupWindow nPop;
	private MenuCAdapter nAdapter;

	private List<LVItem> list = new ArrayList<LVItem>();
	private List<LVItem> nList = new ArrayList<LVItem>();

	/**
	 * Shared instance handed out by getInstance; being static, it outlives any single hosting
	 * activity.
	 */
	private static CalculatorGJJFragment instance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_calculator_gjj, null);

		iniView();
		setListener();

		return view;
	}

	private void setListener() {
		tv_cs.setOnClickListener(this);
		tv_ns.setOnClickListener(this);
		btn_calculate.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Every flag is cleared before the tapped row is set, so the adapter shows exactly
				// one selection; the label is updated and the popup closed.
				LVItem item = list.get(position);
				for (LVItem lvItem : list) {
					lvItem.setIfChoose(false);
				}
				item.setIfChoose(true);
				adapter.notifyDataSetChanged();
				String name = item.getText();

				tv_cs.setText(name);
				changePopStatus(pop);
			}
		});

		nListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				LVItem item = nList.get(position);
				for (LVItem lvItem : nList) {
					lvItem.setIfChoose(false);
				}
				item.setIfChoose(true);
				nAdapter.notifyDataSetChanged();
				String name = item.getText();

				tv_ns.setText(name);

				// The label is read back and turned into a year count so the rate matches the new
				// term; getRate's value is treated as an annual fraction and shown as a percent,
				// e.g. 0.0325 displays as 3.25%.
				String ns = tv_ns.getText().toString();
				int n_ns = AppTools.changeNS(ns);

				DecimalFormat df = new DecimalFormat("###.00");
				double lv = DataTools.getRate("gjj", n_ns, 1.0) * 100;
				tv_rate.setText(df.format(lv) + "%");

				changePopStatus(nPop);
			}
		});

		rg_js.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Only the aj calculation uses cs, so its row is shown just for that choice.
				if (checkedId == R.id.rb_js_aj) {
					ll_aj.setVisibility(View.VISIBLE);
				} else {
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
		tv_rate = (TextView) view.findViewById(R.id.tv_rate);

		DecimalFormat df = new DecimalFormat("###.00");
		// Before any ns is picked, the rate shown is for a 20-year term.
		double lv = DataTools.getRate("gjj", 20, 1.0) * 100;
		tv_rate.setText(df.format(lv) + "%");

		ll_aj = (LinearLayout) view.findViewById(R.id.ll_aj);
		btn_calculate = (Button) view.findViewById(R.id.btn_calculate);

		tv_total = (TextView) view.findViewById(R.id.tv_total);
		tv_month = (TextView) view.findViewById(R.id.tv_month);
		tv_accrual = (TextView) view.findViewById(R.id.tv_accrual);

		tv_month_title = (TextView) view.findViewById(R.id.tv_month_title);
		tv_month_money = (TextView) view.findViewById(R.id.tv_month_money);

		// Index 2 of the cs list and index 19 of the ns list start selected; the size checks skip
		// this for shorter or null lists.
		list = DataTools.getLvItems(DataTools.cs);
		if (list != null && list.size() > 2) {
			list.get(2).setIfChoose(true);
		}

		nList = DataTools.getLvItems(DataTools.ns);
		if (nList != null && nList.size() > 19) {
			nList.get(19).setIfChoose(true);
		}

		LayoutInflater inflater = LayoutInflater.from(getActivity()
				.getApplicationContext());

		menuView = inflater.inflate(R.layout.menu_register, null);

		listView = (ListView) menuView.findViewById(R.id.listView);

		// Focusable popup that taps outside close; the background drawable is set alongside
		// outside-touchable for that to work.
		pop = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.MenuAnimationFade);
		pop.setBackgroundDrawable(new BitmapDrawable());
		adapter = new MenuCAdapter(getActivity().getApplicationContext(), list);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		nMenuView = inflater.inflate(R.layout.menu_register, null);

		nListView = (ListView) nMenuView.findViewById(R.id.listView);

		nPop = new PopupWindow(nMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		nPop.setOutsideTouchable(true);
		nPop.setAnimationStyle(R.style.MenuAnimationFade);
		nPop.setBackgroundDrawable(new BitmapDrawable());
		nAdapter = new MenuCAdapter(getActivity().getApplicationContext(),
				nList);
		nListView.setAdapter(nAdapter);
		nAdapter.notifyDataSetChanged();

	}

	/**
	 * Toggles the popup: dismisses it if showing, otherwise shows it at the bottom over the view
	 * with id main.
	 */
	private void changePopStatus(PopupWindow p) {
		if (p.isShowing()) {
			p.dismiss();
		} else {
			p.showAtLocation((View) view.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Creates the fragment on the first call and returns that same object on every later call.
	 */
	public static CalculatorGJJFragment getInstance() {
		if (instance == null) {
			instance = new CalculatorGJJFragment();
		}
		return instance;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_cs:
			changePopStatus(pop);
			break;

		case R.id.tv_ns:
			changePopStatus(nPop);
			break;

		case R.id.btn_calculate:
			// 计算房贷

			int hkid = rg_hk.getCheckedRadioButtonId();
			// Any choice other than rb_hk_bx, including nothing checked, counts as bj; likewise
			// anything but rb_js_aj counts as ze.
			String hk = "";
			if (hkid == R.id.rb_hk_bx) {
				hk = "bx";
			} else {
				hk = "bj";
			}

			int jsid = rg_js.getCheckedRadioButtonId();
			String js = "";
			if (jsid == R.id.rb_js_aj) {
				js = "aj";
			} else {
				js = "ze";
			}

			String price = et_price.getText().toString();
			String cs = tv_cs.getText().toString();
			String ns = tv_ns.getText().toString();

			// Each failed check shows a prompt and breaks out of the case, skipping the
			// calculation; cs is required only for aj, and a missing cs or ns reopens its picker.
			if (!AppTools.checkNull(price)) {
				ToastUtil.show(getActivity(), "请输入房屋总价");
				et_price.requestFocus();
				break;
			}

			if (js.equals("aj") && !AppTools.checkNull(cs)) {
				ToastUtil.show(getActivity(), "请选择按揭成数");
				tv_cs.callOnClick();
				break;
			}

			if (!AppTools.checkNull(ns)) {
				ToastUtil.show(getActivity(), "请选择按揭年数");
				tv_ns.callOnClick();
				break;
			}

			double n_price;
			// Text that isn't a number gets the same prompt as an empty price.
			try {
				n_price = Double.parseDouble(price);
			} catch (NumberFormatException e) {
				ToastUtil.show(getActivity(), "请输入房屋总价");
				et_price.requestFocus();
				break;
			}
			double n_cs = AppTools.changeCS(cs);
			int n_ns = AppTools.changeNS(ns);

			// The price is multiplied by 10000 for the loan amount, and with aj also by n_cs, e.g.
			// price 50 with n_cs 0.7 gives 350000.
			double daikuan_total = n_price * 10000;

			if (js.equals("aj")) {
				daikuan_total = 10000 * n_price * n_cs;
			}

			// 总借款月数
			int month = n_ns * 12;

			// 月利率
			double lilv_month = DataTools.getRate("gjj", n_ns, 1.0) / 12;

			// The month count is n_ns times 12 and the monthly rate is the annual rate divided by
			// 12; these three sums are filled by one of the two branches below.
			double all_total = 0; // 还款总额
			double month_money = 0; // 月均还款
			double accrual = 0; // 利息总额

			// Equal installments: with 100000 at a monthly rate of 0.005 over 12 months, 1.005^12
			// is about 1.0617, so each payment is about 8606.6, the total about 103279 and the
			// interest about 3279.
			if (hk.equals("bx")) {
				// 等额本息
				month_money = daikuan_total * lilv_month
						* Math.pow(1 + lilv_month, month)
						/ (Math.pow(1 + lilv_month, month) - 1);

				all_total = 12 * month_money * n_ns;

				accrual = all_total - daikuan_total;

				tv_month_title.setText("月均还款");

			} else {
				// 等额本金

				double benjin_money = daikuan_total / month;

				// Equal principal: each month repays principal/month plus interest on what is
				// still owed; the first payment is kept as month_money. E.g. 120000 over 12 months
				// at 0.005 gives 10600 first, 10050 last and 3900 interest in total.
				for (int i = 0; i < month; i++) {
					double huankuan = (daikuan_total - i * benjin_money)
							* lilv_month + benjin_money;

					all_total += huankuan;
					if (i == 0)
						month_money = huankuan;
				}

				accrual = all_total - daikuan_total;
				tv_month_title.setText("首月还款");
			}

			// Results are shown with at most two decimals and trailing zeros dropped, so 3900.00
			// displays as 3900.
			DecimalFormat df = new DecimalFormat("#.##");

			tv_total.setText(df.format(all_total) + " 元");
			tv_month.setText(month + " 月");
			tv_accrual.setText(df.format(accrual) + " 元");
			tv_month_money.setText(df.format(month_money) + " 元");

			break;

		}

	}

}
