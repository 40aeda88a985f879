/*
 * Checks how ApiResult.parse splits a server reply into StatusCode, StatusMessage and Data.
 * Success means code 1. An object in Data goes to data, an array goes to jsonArray, and the text
 * of Data goes to returnData. A failure keeps its code and message, and input that cannot be
 * parsed gives an unsuccessful result with a message, not an exception.
 */
package com.alnorix.jalrolor.util;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiResultTest {

	@Test
	public void successKeepsDataInItsForm() throws Exception {
		ApiResult object = ApiResult.parse("{\"StatusCode\":1,\"StatusMessage\":\"ok\",\"Data\":{\"orderno\":\"A7\"}}");
		assertTrue(object.isSuccess());
		assertEquals("A7", object.data.getString("orderno"));
		assertNull(object.jsonArray);

		ApiResult array = ApiResult.parse("{\"StatusCode\":1,\"Data\":[{\"id\":3}]}");
		assertEquals(3, array.jsonArray.getJSONObject(0).getInt("id"));
		assertEquals("[{\"id\":3}]", array.returnData);

		// When Data is a string that holds JSON, that string is parsed a second time into data.
		ApiResult nested = ApiResult.parse("{\"StatusCode\":1,\"Data\":\"{\\\"total\\\":2}\"}");
		assertEquals(2, nested.data.getInt("total"));

		// A string that is not JSON stays in returnData and leaves data null.
		ApiResult text = ApiResult.parse("{\"StatusCode\":1,\"Data\":\"http://t.example/x\"}");
		assertEquals("http://t.example/x", text.returnData);
		assertNull(text.data);
	}

	@Test
	public void errorCodeAndMessage() {
		ApiResult result = ApiResult.parse("{\"StatusCode\":2,\"StatusMessage\":\"order not found\",\"Data\":null}");
		assertFalse(result.isSuccess());
		assertEquals(2, result.code);
		assertEquals("order not found", result.message);
		assertNull(result.returnData);
	}

	@Test
	public void malformedAnswersFail() {
		// Null, empty text, HTML and a reply without StatusCode must all fail, each with a
		// non-null message.
		for (String content : new String[] { null, "", "<html>502</html>", "{\"Data\":{}}" }) {
			ApiResult result = ApiResult.parse(content);
			assertFalse(content, result.isSuccess());
			assertNotNull(content, result.message);
		}
	}
}
