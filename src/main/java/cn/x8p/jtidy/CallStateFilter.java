/*
 * Maps the Java call filter to the native enum used by CallController.fillCalls.
 */
package cn.x8p.jtidy;

import cn.x8p.tidy.sua_call_state_filter;

public enum CallStateFilter {
    active, current;

    /**
     * Starts from active, so a null filter also maps to active.
     */
    public static sua_call_state_filter convert(CallStateFilter filter) {
        sua_call_state_filter s =sua_call_state_filter.active;
        if (filter == active) {
            s = sua_call_state_filter.active;
        } else if (filter == current) {
            s = sua_call_state_filter.current;
        }
        return s;
    }
}
