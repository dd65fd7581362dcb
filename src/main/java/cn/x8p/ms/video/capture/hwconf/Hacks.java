package cn.x8p.ms.video.capture.hwconf;

import java.util.Arrays;
import java.util.List;

import android.os.Build;

/**
 * Device-model checks for audio workarounds. Every model not listed needs none and gets false.
 */
public class Hacks {

	/**
	 * Build.MODEL values of the first Samsung Galaxy S family (GT-I9000 and its carrier variants).
	 */
	private static final List<String> GALAXY_S_MODELS = Arrays.asList(
			"GT-I9000", "GT-I9000B", "GT-I9000M", "GT-I9000T", "SC-02B",
			"SGH-I896", "SGH-I897", "SGH-T959", "SGH-T959V", "SCH-I500", "SPH-D700");

	private static boolean isGalaxyS() {
		return GALAXY_S_MODELS.contains(Build.MODEL);
	}

	/**
	 * True on the Galaxy S family, which needs the audio mode set to ringtone on the first
	 * incoming call.
	 */
	public static boolean needGalaxySAudioHack() {
		return isGalaxyS();
	}

	/**
	 * True on the Galaxy S family, whose call and ring volumes must be stepped by the app.
	 */
	public static boolean needSoftvolume() {
		return isGalaxyS();
	}
}
