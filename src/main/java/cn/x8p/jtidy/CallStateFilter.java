package cn.x8p.jtidy;

import cn.x8p.tidy.sua_call_state_filter;

public enum CallStateFilter {
    active, current;

    /**
     * Maps to the native filter. Null or any unmatched value falls back to active.
     */
    public static sua_call_state_filter convert(CallStateFilter state) {
        sua_call_state_filter s =sua_call_state_filter.active;
        if (state == active) {
            s = sua_call_state_filter.active;
        } else if (state == current) {
            s = sua_call_state_filter.current;
        }
        return s;
    }
}
