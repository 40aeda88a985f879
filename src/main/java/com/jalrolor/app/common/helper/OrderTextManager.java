/*
 * Process-wide singleton that turns order fields and codes into display text from string
 * resources. init must run before any getter, because it stores the Context and loads the status
 * array and the pay-method table that the getters read. The getters only read, except
 * getStatusText, which also rewrites expired orders.
 */
package com.jalrolor.app.common.helper;

import android.content.Context;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.BxOrder;

import java.util.HashMap;

public class OrderTextManager {
	private OrderTextManager(){}
	private static final OrderTextManager INSTANCE = new OrderTextManager();
	
	private HashMap<String , String> payMethodMap = new HashMap<String, String>();
	
	private Context context;
	
	private String[] statusTexts;
	
	private String cancelMessage = "";
	
	public static OrderTextManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * 根据 bx order 的属性获取 order status text
	 */
	public String getStatusText(BxOrder order) {
		String statusText = "";
		// An expired order is first marked with state 6 and the preloaded cancel message, so it
		// shows the same text, statusTexts[6], as a canceled order.
		if (order.isCanceled() || order.isPayExpired()) {
			if (order.isPayExpired()) {
				order.state = 6;
				order.cancelReason = cancelMessage;
			}
			statusText = statusTexts[6];
		} else if (order.isInProgress()) {
			statusText = context.getString(R.string.status_in_progress);
		} else {
			// order.state is used directly as an index, so it must be below statusTexts.length.
			statusText = statusTexts[order.state];
		}
		return statusText;
	}
	
	public String getPayMethodName(String payMethodCode) {
		String name = payMethodMap.get(payMethodCode);
		return name == null ? "" : name;
		
	} 
	
	public void init(Context context) {
		this.context = context;
		this.cancelMessage = this.context.getString(R.string.msg_bx_order_pay_cancel_30m, 5);
		// Clearing first drops codes left from an earlier init. Keys and values are paired by
		// position, so the value array must be at least as long as the key array.
		payMethodMap.clear();
		
		String[] payMethods = this.context.getResources().getStringArray(R.array.pay_method_key);
		String[] payMethodsValue = this.context.getResources().getStringArray(R.array.pay_method_value);
		
		statusTexts = context.getResources().getStringArray(R.array.bx_or_post_order_statu_text);
		
		for (int i = 0, len = payMethods.length; i < len; i++) {
			payMethodMap.put(payMethods[i], payMethodsValue[i]);
		}
	}
	
	/**
	 * Unknown or null codes fall back to the repair text, the same text as T02.
	 */
	public String getServerTypeName(String serverType) {
		if("T02".equals(serverType)) {
			return context.getString(R.string.server_type_repair);
		} if("T01".equals(serverType)) {
			return context.getString(R.string.server_type_install);
		} else if("T15".equals(serverType)) {
			return context.getString(R.string.server_type_baoyang);
		} else if("T03".equals(serverType)) {
			return context.getString(R.string.server_type_cleaning);
		}
		return context.getString(R.string.server_type_repair);
	}
	
	/**
	 * Maps the same four codes to one letter each and returns "0" for anything else.
	 */
	public String getServerTypeCode(String serverType) {
				if("T02".equals(serverType)) {
					return "R";
				} if("T01".equals(serverType)) {
					return "I";
				} else if("T15".equals(serverType)) {
					return "B";
				} else if("T03".equals(serverType)) {
					return "Q";
				}
				return "0";
	}
}
