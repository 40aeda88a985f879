/*
 * Splits the text on ";" and dispatches each part by its key prefix; a part whose wrapper does not
 * match gives an empty value, and a null text leaves all three fields empty.
 */
package com.jalrolor.app.alipay;

/**
 * The text PayTask.pay returns, "resultStatus={9000};memo={...};result={...}", split into its
 * parts. "9000" is paid, "8000" is being confirmed, anything else is not paid.
 */
public class PayResult {
	public String resultStatus = "";
	public String memo = "";
	public String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// "resultStatus" also starts with "result", so the resultStatus test has to run before
			// the result test or the status part would be read as the result.
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("memo")) {
				memo = getValue(part, "memo");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			}
		}
	}

	/**
	 * Example: "memo={ok}" with key memo gives "ok", while "memo=ok" without braces gives "".
	 */
	private static String getValue(String content, String key) {
		String prefix = key + "={";
		if (!content.startsWith(prefix) || !content.endsWith("}")) {
			return "";
		}
		return content.substring(prefix.length(), content.length() - 1);
	}
}
