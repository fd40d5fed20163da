package elnovex.newapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import elnovex.newapp.home.CalculatorActivity;
import elnovex.newapp.home.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The three loan calculators, each with both repayment methods, against figures worked out by
 * hand: 100万 at 7成 is a loan of 700,000; 20 years are 240 months; the commercial base rate for
 * more than 5 years is 4.9%, the provident-fund rate 3.25%.
 */
public class CalculatorTest extends AppTest {

	private Activity calculator;

	private void open(int tab) {
		MainActivity main = loginToMain("13800000001");
		click(main.getWindow().getDecorView(), R.id.iv_tools);
		calculator = next(main, CalculatorActivity.class);
		click(calculator.getWindow().getDecorView(), tab);
	}

	private String[] calculate(int method) {
		View root = calculator.getWindow().getDecorView();
		click(root, method);
		click(root, R.id.btn_calculate);
		return new String[] {text(root, R.id.tv_month_money), text(root, R.id.tv_total),
				text(root, R.id.tv_accrual), text(root, R.id.tv_month)};
	}

	@Test
	public void commercialLoan() {
		open(R.id.rb_sy);
		click(calculator.getWindow().getDecorView(), R.id.btn_calculate);
		assertEquals("请输入房屋总价", ShadowToast.getTextOfLatestToast());
		type(calculator, R.id.et_price, ".");
		click(calculator.getWindow().getDecorView(), R.id.btn_calculate);
		assertEquals("请输入房屋总价", ShadowToast.getTextOfLatestToast());
		type(calculator, R.id.et_price, "100");
		pick(calculator, R.id.tv_ns_loan_interest_rate, "基准");
		String[] bx = calculate(R.id.rb_hk_bx);
		assertEquals("4581.11 元", bx[0]);
		assertEquals("1099466 元", bx[1]);
		assertEquals("399466 元", bx[2]);
		assertEquals("240 月", bx[3]);
		String[] bj = calculate(R.id.rb_hk_bj);
		assertEquals("5775 元", bj[0]);
		assertEquals("1044429.17 元", bj[1]);
		assertEquals("344429.17 元", bj[2]);
		// 8.5折 of 4.9% is 4.165%
		pick(calculator, R.id.tv_ns_loan_interest_rate, "8.5折");
		assertEquals("4302.97 元", calculate(R.id.rb_hk_bx)[0]);
	}

	@Test
	public void providentFundLoan() {
		open(R.id.rb_gjj);
		click(calculator.getWindow().getDecorView(), R.id.btn_calculate);
		assertEquals("请输入房屋总价", ShadowToast.getTextOfLatestToast());
		type(calculator, R.id.et_price, ".");
		click(calculator.getWindow().getDecorView(), R.id.btn_calculate);
		assertEquals("请输入房屋总价", ShadowToast.getTextOfLatestToast());
		type(calculator, R.id.et_price, "50");
		String[] bx = calculate(R.id.rb_hk_bx);
		assertEquals("1985.19 元", bx[0]);
		assertEquals("476444.44 元", bx[1]);
		assertEquals("126444.44 元", bx[2]);
		String[] bj = calculate(R.id.rb_hk_bj);
		assertEquals("2406.25 元", bj[0]);
		assertEquals("464223.96 元", bj[1]);
		assertEquals("114223.96 元", bj[2]);
	}

	@Test
	public void combinedLoan() {
		open(R.id.rb_zh);
		type(calculator, R.id.et_price, "70");
		click(calculator.getWindow().getDecorView(), R.id.btn_calculate);
		assertEquals("请输入公积金总额", ShadowToast.getTextOfLatestToast());
		type(calculator, R.id.et_gjjprice, ".");
		click(calculator.getWindow().getDecorView(), R.id.btn_calculate);
		assertEquals("请输入公积金总额", ShadowToast.getTextOfLatestToast());
		type(calculator, R.id.et_price, ".");
		type(calculator, R.id.et_gjjprice, "30");
		click(calculator.getWindow().getDecorView(), R.id.btn_calculate);
		assertEquals("请输入商业总额", ShadowToast.getTextOfLatestToast());
		type(calculator, R.id.et_price, "70");
		pick(calculator, R.id.tv_ns_loan_interest_rate, "基准");
		String[] bx = calculate(R.id.rb_hk_bx);
		assertEquals("6282.7 元", bx[0]);
		assertEquals("1507846.95 元", bx[1]);
		assertEquals("507846.95 元", bx[2]);
		String[] bj = calculate(R.id.rb_hk_bj);
		assertEquals("7837.5 元", bj[0]);
		assertEquals("1442335.42 元", bj[1]);
		assertEquals("442335.42 元", bj[2]);
	}
}
