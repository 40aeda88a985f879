/*
 * Checks that rating and commenting a finished service order posts the evaluation and closes the
 * screen with the rating as its result. A backend is started and device settings applied before
 * each test, and both are undone afterwards. The test seeds one order in the backend, opens the
 * evaluate screen with a post URL and key-value extras naming that order, fills in the rating bar
 * and comment, taps commit, then checks the order record and the activity's result.
 */
package com.jalrolor.app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rating and commenting a finished service order. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {
	private AppBackend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		AppRun.deviceSettings();
	}

	@After
	public void tearDown() {
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	@Test
	public void submitAnEvaluation() throws Exception {
		JSONObject order = new JSONObject().put("orderno", "E1").put("uid", 9).put("state", 4);
		backend.repair.orders.add(order);
		// ApiUrls is called with placeholder arguments only to obtain the endpoint, and everything
		// from the first '?' on is cut off. If the URL had no '?', indexOf would return -1 and
		// substring would throw.
		String url = ApiUrls.getPostEvaluateUrl("x", "");
		// The comma-separated key=value pairs must match the uid and orderno of the order seeded
		// above, or the post would not reach that record.
		Activity evaluate = Robolectric.buildActivity(EvaluateActivity.class, new Intent()
				.putExtra("extra_url", url.substring(0, url.indexOf('?')))
				.putExtra("extra_keys_values", "uid=9,orderno=E1")).setup().get();
		((RatingBar) evaluate.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) evaluate.findViewById(R.id.feedback)).setText("师傅很准时");
		evaluate.findViewById(R.id.button_commit).performClick();
		// The submit runs asynchronously, so the test waits until the activity starts finishing
		// before reading any state.
		assertTrue(AppRun.runUntil(evaluate::isFinishing));

		// The seeded JSONObject itself is checked, so the test expects the backend to update that
		// same record, moving its state from 4 to 5 and storing the comment.
		assertEquals(5, order.getInt("state"));
		assertEquals("师傅很准时", order.getString("evaluation"));
		assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());
		// The star count set above (4) must come back in the result intent under extra_rating; the
		// default 0 would show it was missing.
		assertEquals(4, shadowOf(evaluate).getResultIntent().getIntExtra("extra_rating", 0));
	}
}
