/*
 * Parses an Alipay result string once, in the constructor, and keeps only resultStatus and result.
 */
package com.dorbevan.entity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果，由形如 resultStatus={9000};memo={...};result={...} 的字符串解析而来
 */
public class PayResult {

	// key={value}，value 到下一个 ";key={" 或结尾为止，所以 value 里可以有 ; 和 }
	private static final Pattern PARAM = Pattern.compile(
			"(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	private String resultStatus;// 9000 成功，8000 确认中，其他失败
	private String result;// 本次支付结果及加签

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// Example: resultStatus={9000};memo={a;b}};result={x} gives 9000 and x; memo's value a;b}
		// is matched and then ignored. Null or unmatched input leaves both fields null, and a
		// repeated key keeps its last value.
		Matcher m = PARAM.matcher(rawResult);
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

}
