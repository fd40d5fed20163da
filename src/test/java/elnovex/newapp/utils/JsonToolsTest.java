/*
 * Feeds JsonTools.getIMG an upload reply and checks the map it returns: the nested message status
 * under "status", and the image url as a HouseImg's urlPath. The test runs under Robolectric.
 */
package elnovex.newapp.utils;

import static org.junit.Assert.assertEquals;

import elnovex.newapp.entity.HouseImg;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonToolsTest {

	@Test
	public void anUploadedImageCarriesItsUrl() {
		Map<String, Object> map = JsonTools.getIMG("{\"message\":{\"status\":\"SUCESS\"},\"image\":{\"url\":\"/pic/1.jpg\"}}");
		assertEquals("SUCESS", map.get("status"));
		assertEquals("/pic/1.jpg", ((HouseImg) map.get("image")).getUrlPath());
	}
}
