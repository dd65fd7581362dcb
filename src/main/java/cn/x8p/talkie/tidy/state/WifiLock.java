/*
 * Holds the shared Wi-Fi lock from PhoneContext while media streams run. When streams start on SDK
 * 12 or above it acquires the lock. On CallEnd or Error it releases the lock once getCallsNb
 * reports no calls left. It always returns false.
 */
package cn.x8p.talkie.tidy.state;

import cn.x8p.jtidy.CallController;
import cn.x8p.jtidy.sip_call_info;
import cn.x8p.jtidy.sip_call_state;
import cn.x8p.ms.Version;
import cn.x8p.talkie.phone.PhoneContext;

class WifiLock implements CallStateChangeListener.StateChainItem {

    private PhoneContext mPhoneContext;

    WifiLock(PhoneContext context) {
        mPhoneContext = context;
    }

    @Override
    public boolean onStateChanged(sip_call_info info) {

        if (info.state == sip_call_state.StreamsRunning) {
            if (mPhoneContext.mResource.enable_call_notification) {

            }
            if (Version.sdkAboveOrEqual(12)) {
                // Acquired on each StreamsRunning event, only when the SDK check passes.
                mPhoneContext.mWifiLock.acquire();
            }

        }
        else {
            if (mPhoneContext.mResource.enable_call_notification) {

            }

        }

        if (info.state == sip_call_state.CallEnd || info.state == sip_call_state.Error) {
            // Release the wifi lock once no call is left
            if (getCallsNb() < 1 && Version.sdkAboveOrEqual(12)) {
                mPhoneContext.mWifiLock.release();
            }
        }

        return false;
    }

	int getCallsNb() {
		// Counts calls by creating a new CallController and asking for the size of its call list.
		return new CallController().getCalls().size();
	}

}
