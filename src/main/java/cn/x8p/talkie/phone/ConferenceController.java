/*
 * Defines gathering calls into a conference, entering, leaving and ending it.
 */
package cn.x8p.talkie.phone;

public interface ConferenceController {
	
	void add(PhoneCallInfo call);
	void enter();
	void remove(PhoneCallInfo call);
	void leave();
	void terminate();
}
