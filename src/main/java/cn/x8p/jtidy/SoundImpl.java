/*
 * Sound subclass whose setup method does nothing.
 */
package cn.x8p.jtidy;

import cn.x8p.tidy.Sound;

public class SoundImpl extends Sound {

    void setup(){
    }

}
