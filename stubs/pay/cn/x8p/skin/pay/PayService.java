/*
 * Stand-in for the Alipay and Weixin pay services, which cannot be had here (README,
 * "Stand-ins"). It takes each order and always answers that it was not paid; no key, setting or
 * order makes it answer otherwise.
 */
package cn.x8p.skin.pay;

public class PayService {
	public static final String ALIPAY = "alipay";
	public static final String WEIXIN = "weixin";
	public static final String UNPAID = "unpaid";

	/** Hands the order paymentId to the channel's service and returns its answer. */
	public static String pay(String channel, String paymentId) {
		return UNPAID;
	}
}
