package elnovex.newapp;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import elnovex.newapp.home.MainActivity;

import java.util.concurrent.Callable;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void loginReachesMainWithTheCityAds() {
		MainActivity main = loginToMain("13800000001");
		final ViewPager banners = (ViewPager) main.findViewById(R.id.viewPager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return banners.getAdapter() != null && banners.getAdapter().getCount() == 2;
			}
		});
		assertEquals("张伟", ((elnovex.newapp.utils.MyApplication) main.getApplication()).loginUser.getName());
	}
}
