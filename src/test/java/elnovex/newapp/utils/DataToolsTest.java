/*
 * Checks the city tables that DataTools hands out. getCitySections gives a district's sections,
 * with a name such as 德阳 also taken as a district under 成都; an unknown city such as 北京 gets 天津's
 * tables. getCitySectionsBX puts 不限 ahead of the same sections. getCityRegions lists a city's
 * districts, and for 天津 its sections too, but not for 成都.
 */
package elnovex.newapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import elnovex.newapp.entity.LVItem;

import java.util.List;

import org.junit.Test;

public class DataToolsTest {

	private static String first(List<LVItem> items) {
		return items.get(0).getText();
	}

	@Test
	public void sectionsFollowTheCityAndDistrict() {
		assertEquals("南市街", first(DataTools.getCitySections("天津", "和平区")));
		assertEquals("草堂", first(DataTools.getCitySections("成都", "青羊区")));
		assertEquals("旌阳区", first(DataTools.getCitySections("成都", "德阳")));
		// an unknown city falls back to 天津
		assertEquals("南市街", first(DataTools.getCitySections("北京", "和平区")));
		assertTrue(DataTools.getCitySections("成都", "和平区").isEmpty());
	}

	@Test
	public void filterSectionsStartWithAny() {
		List<LVItem> chengdu = DataTools.getCitySectionsBX("成都", "大邑县");
		assertEquals("不限", first(chengdu));
		// The list holds one entry more than DataToolsChengDu.section16, for the leading 不限, and
		// the sections follow in the same order.
		assertEquals(DataToolsChengDu.section16.length + 1, chengdu.size());
		assertEquals("出\u961d江镇", chengdu.get(14).getText());
		assertEquals("不限", first(DataTools.getCitySectionsBX("天津", "塘沽区")));
		assertEquals("不限", first(DataTools.getCitySectionsBX("北京", "塘沽区")));
	}

	@Test
	public void regionsAreTheCitysDistrictsAndSections() {
		List<String> chengdu = DataTools.getCityRegions("成都");
		assertTrue(chengdu.contains("青羊区") && chengdu.contains("彭山"));
		assertTrue(!chengdu.contains("南市街"));
		List<String> tianjin = DataTools.getCityRegions("天津");
		assertTrue(tianjin.contains("塘沽区") && tianjin.contains("南市街"));
		assertEquals(tianjin, DataTools.getCityRegions("北京"));
	}
}
