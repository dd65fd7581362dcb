/*
 * Accepts conference add, remove, enter, leave and terminate requests; every method is empty and
 * does nothing.
 */
package cn.x8p.skin.phone_manager;

import cn.x8p.skin.phone_helper.PhoneCallInfo;

public class ConferenceController {

	
	public void add(PhoneCallInfo call) {
		//noop
	}

	
	public void remove(PhoneCallInfo call) {
		//noop
	}

	
	public void enter(){
		//noop
	}
	
	public void leave(){
		//noop
	}
	
	public void terminate(){
		//noop
	}

}
