/*
 * A serializable record of a SIP call (id, remote address, type, state) that can ride inside
 * Intents, with converters to and from the tidy_ua sip_call_info.
 */
package cn.x8p.skin.phone_helper;

import cn.x8p.skin.tidy_ua.sip_call_info;
import cn.x8p.skin.tidy_ua.sip_call_state;
import cn.x8p.skin.tidy_ua.sip_call_type;

import java.io.Serializable;

public class PhoneCallInfo implements Serializable {

	private static final long serialVersionUID = -1988950604218846700L;

	/**
	 * Plain int constants, not an enum. callState starts at Unknown (-1); converting an engine
	 * call sets Running or Paused from its state.
	 */
	public interface CallState {
		int Unknown = -1;
		int Running = 1;
		int Paused = 2;
		int InConference = 1000;
	}

	public String id;
	public String remote_address;

	/**
	 * Holds the SWIG int value of a sip_call_type, which is other by default.
	 */
	public int remote_type;
	{
		this.remote_type = sip_call_type.other.swigValue();
	}

	public int callState;
	{
		this.callState = CallState.Unknown;
	}

	public String toString() {
		return this.remote_address;
	}

	public String getRemoteSipAddress() {
		return this.remote_address;
	}

	public int getCallState() {
		return this.callState;
	}

	/**
	 * Any engine state other than running or paused leaves callState at Unknown. remote_type is
	 * passed through swigToEnum and back, so the stored int is one that the enum accepts.
	 */
	public static PhoneCallInfo convert(sip_call_info i) {
		PhoneCallInfo c = new PhoneCallInfo();
		c.id = i.getId();
		c.remote_address = i.getRemote_address();
		c.remote_type = sip_call_type.swigToEnum(i.getRemote_type().swigValue()).swigValue();
		if (i.getCall_state() == sip_call_state.running) {
			c.callState = CallState.Running;
		} else if (i.getCall_state() == sip_call_state.paused) {
			c.callState = CallState.Paused;
		}
		return c;
	}

	/**
	 * Copies id, address and type only, so callState is lost in this direction.
	 */
	public static sip_call_info convert(PhoneCallInfo i) {
		sip_call_info c = new sip_call_info();
		c.setId(i.id);
		c.setRemote_address(i.remote_address);
		c.setRemote_type(sip_call_type.swigToEnum(i.remote_type));
		return c;
	}
}
