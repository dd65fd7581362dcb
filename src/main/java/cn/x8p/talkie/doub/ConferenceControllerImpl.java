/*
 * Implements the conference controller interface over the shared core info handed in at
 * construction; add and remove cast their argument to PhoneCallInfoImpl, so any other
 * PhoneCallInfo type throws ClassCastException.
 */
package cn.x8p.talkie.doub;

import cn.x8p.talkie.doub.helper.DoubCore;
import cn.x8p.talkie.phone.ConferenceController;
import cn.x8p.talkie.phone.PhoneCallInfo;

public class ConferenceControllerImpl implements ConferenceController {
    private DoubCore.DoubCoreInfo mDoubCoreInfo;

    @Override
    public void add(PhoneCallInfo info) {
        PhoneCallInfoImpl call = (PhoneCallInfoImpl)info;

    }

    @Override
    public void remove(PhoneCallInfo info) {
        PhoneCallInfoImpl call = (PhoneCallInfoImpl)info;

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

    public ConferenceControllerImpl(DoubCore.DoubCoreInfo doubCoreInfo) {
        mDoubCoreInfo = doubCoreInfo;

    }
}
