/*
 * Stand-in for the maker's SWIG wrapper cn.x8p.skin.tidy_ua (README, "Stand-ins"): one call, or a
 * request about one (its id and the remote address), as Java and the engine hand it over.
 */
package cn.x8p.skin.tidy_ua;

public class sip_call_info {
	private String id;
	private String remote_address;
	private sip_call_type remote_type = sip_call_type.other;
	sip_call_state call_state = sip_call_state.not_used;

	public sip_call_info() {
	}

	/** A snapshot, so that what Java gets does not change with the engine's call. */
	sip_call_info copy() {
		sip_call_info c = new sip_call_info();
		c.id = id;
		c.remote_address = remote_address;
		c.remote_type = remote_type;
		c.call_state = call_state;
		return c;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRemote_address() {
		return remote_address;
	}

	public void setRemote_address(String remote_address) {
		this.remote_address = remote_address;
	}

	public sip_call_type getRemote_type() {
		return remote_type;
	}

	public void setRemote_type(sip_call_type remote_type) {
		this.remote_type = remote_type;
	}

	public sip_call_state getCall_state() {
		return call_state;
	}
}
