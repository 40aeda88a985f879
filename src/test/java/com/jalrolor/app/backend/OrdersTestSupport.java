/*
 * Sets up one backend replacement per test through AppBackend.start, keeps its server and order
 * handlers in public fields, and binds a fixed account so screens run as a logged-in user. Tests
 * build one instance in their setup and call stop in teardown. The static helpers turn the main
 * looper, where the app posts the results of its background work, and reach the views and buttons
 * of the dialogs those results open.
 */
package com.jalrolor.app.backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Base64;

import com.jalrolor.app.bx.model.AccountInfo;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.order.BXOrderDetailActivity;

import com.alnorix.jalrolor.util.Preferences;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What the order, pay and wallet tests share: the whole backend replacement (its order handlers
 * at hand), a logged-in user, waiting for the app's background work, and the buttons of the
 * latest dialog.
 */
public class OrdersTestSupport {
	/**
	 * The uid written into the account JSON the constructor binds.
	 */
	public static final long UID = 5;
	public final BackendServer server;
	public final OrderHandlers backend;
	/**
	 * Kept only so stop shuts down the same backend the constructor started.
	 */
	private final AppBackend app;

	public OrdersTestSupport() throws Exception {
		// A phone with its storage mounted: the app keeps downloaded images there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = AppBackend.start();
		server = app.server;
		backend = app.orders;
		Context context = RuntimeEnvironment.getApplication();
		// The account JSON carries uid, rid, phone and the two token halves. It is bound to the
		// content resolver with a null second argument, and the manager then reloads its default
		// account, so screens created after this see a logged-in user.
		AccountInfo.fromJson(new JSONObject().put("uid", UID).put("rid", 1).put("tel", "13800000000")
				.put("tokenprefix", "a").put("tokensuffix", "b")).bindTo(context.getContentResolver(), null);
		AccountManager.getInstance().reloadDefaultAccount();
	}

	/** The test's own merchant key pair: the private key goes into the setting the pay screens sign with. */
	public static void setMerchantKey() throws Exception {
		// A fresh 1024-bit RSA pair on every call, so nothing rests on a fixed key; only the
		// private half is kept.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		// The key's encoded form is Base64 on one line (NO_WRAP) and written with commit, which
		// stores it before returning, so a pay screen started next can read it.
		Preferences.getInstance().sharedPreferences.edit()
				.putString("alipay_private_key", Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP)).commit();
	}

	public void stop() {
		app.stop();
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is ten seconds, checked after each round, so a condition that never holds
		// fails with an AssertionError and the test does not hang.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs every task already posted, so a condition made true by posted work
			// is seen in the same round.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			// The short sleep lets background threads finish and post their results before the
			// next idle.
			Thread.sleep(10);
		}
	}

	/** Starts an order's detail as the orders list does (local order). */
	public static BXOrderDetailActivity startDetail(String orderNo) {
		// extra_type 1 marks the order as local, as the orders list passes it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BXOrderDetailActivity.class)
				.putExtra("extra_id", orderNo).putExtra("extra_type", 1);
		return Robolectric.buildActivity(BXOrderDetailActivity.class, intent).setup().get();
	}

	/** The first text field in the dialog's views. */
	public static EditText findEditText(Dialog dialog) {
		return findEditText(dialog.getWindow().getDecorView());
	}

	/**
	 * Searches depth-first in child order and returns the first EditText it meets, the view itself
	 * included, or null when the tree holds none.
	 */
	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks a button (DialogInterface.BUTTON_*) of the dialog shown last. */
	public static void clickDialogButton(int which) {
		// Takes the latest dialog to be the support AlertDialog; the work the click posts runs in
		// the idle that follows.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((AlertDialog) dialog).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
