/*
 * Receives pjsua2 log entries and prints each entry's message to standard output.
 */
package cn.x8p.talkie.pj.app;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

class MyLogWriter extends LogWriter {
    @Override
    public void write(LogEntry entry) {
        System.out.println(entry.getMsg());
    }
}
