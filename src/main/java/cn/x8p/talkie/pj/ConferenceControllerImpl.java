/*
 * ConferenceController whose methods take no action. add and remove only cast their argument to
 * PhoneCallInfoImpl, so any other PhoneCallInfo type throws ClassCastException. It keeps the
 * DoubCoreInfo passed to its constructor.
 */
package cn.x8p.talkie.pj;

import cn.x8p.talkie.doub.helper.DoubCore;
import cn.x8p.talkie.phone.ConferenceController;
import cn.x8p.talkie.phone.PhoneCallInfo;

public class ConferenceControllerImpl implements ConferenceController {

	private DoubCore.DoubCoreInfo mDoubCoreInfo = null;
	
	public ConferenceControllerImpl(DoubCore.DoubCoreInfo doubCoreInfo) {
		mDoubCoreInfo = doubCoreInfo;
	}
	
	@Override
	public void add(PhoneCallInfo call) {
		PhoneCallInfoImpl callImpl = (PhoneCallInfoImpl)call;
	}

	@Override
	public void remove(PhoneCallInfo call) {
		PhoneCallInfoImpl callImpl = (PhoneCallInfoImpl)call;
	}

	@Override
	public void enter() {
	}

	@Override
	public void leave() {
	}

	@Override
	public void terminate() {
	}

}
