/*
 * Sound subclass whose reset() does nothing.
 */
package cn.x8p.skin.tidy_impl;

import cn.x8p.skin.tidy_ua.Sound;

public class SoundImpl extends Sound {
	void reset(){
	}
}
