/*
 * Stand-in for the maker's SWIG wrapper cn.x8p.skin.tidy_ua of its native engine, which cannot be
 * had (README, "Stand-ins"): the kinds of party a call is with.
 */
package cn.x8p.skin.tidy_ua;

public enum sip_call_type {
	other(1), call(10), conference_client(31), conference_visitor(41);

	private final int value;

	sip_call_type(int value) {
		this.value = value;
	}

	public int swigValue() {
		return value;
	}

	public static sip_call_type swigToEnum(int value) {
		for (sip_call_type t : values()) {
			if (t.value == value) {
				return t;
			}
		}
		throw new IllegalArgumentException("No enum " + sip_call_type.class + " with value " + value);
	}
}
