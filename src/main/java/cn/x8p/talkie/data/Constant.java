/*
 * Holds AudioState, the three audio routes: earpiece, speaker and Bluetooth.
 */
package cn.x8p.talkie.data;

public class Constant {

	public static enum AudioState {
		EARPIECE, SPEAKER, BLUETOOTH
	}
}
