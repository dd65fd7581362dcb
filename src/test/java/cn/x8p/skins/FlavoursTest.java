/*
 * Starts each of five flavour activities in turn. For each one it checks that init answers, that
 * only that flavour's EntryService is registered, and that the phone's intent targets that
 * activity. It then checks that destroying the activity stops the service and clears the phone
 * manager. A second test sends a boot broadcast and expects only the EntryService in
 * cn.x8p.skin.main to start.
 */
package cn.x8p.skins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import cn.x8p.skin.SkinPage;
import cn.x8p.skin.SkinTestRunner;
import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.webview.MainActivity;

/** Each flavour's screen of the other version, with its own short-lived service. */
@RunWith(SkinTestRunner.class)
public class FlavoursTest {

	@Test
	public void eachFlavourOpensWithItsServiceTakesItsCommandsAndStopsTheServiceWhenItEnds() throws Exception {
		Class<?>[] flavours = { cn.x8p.skins.sports.Main.class, cn.x8p.skins.vehicle.Main.class,
				cn.x8p.skins.map_camera.Main.class, cn.x8p.skins.map_console.Main.class, cn.x8p.skins.aged.Main.class };
		for (Class<?> type : flavours) {
			SkinPage<? extends MainActivity> page = SkinPage.start(type.asSubclass(MainActivity.class), new Intent(Intent.ACTION_MAIN));
			// The name is built from the flavour's package; for the sports Main it is
			// cn.x8p.skins.sports.EntryService.
			String service = type.getPackage().getName() + ".EntryService";
			assertEquals(type.getName(), "[OK activity]", page.call("Talkie", "init", "").toString());
			// The key set must hold exactly this one service, so a service left over from the
			// previous flavour would fail here.
			assertEquals("[" + service + "]", SkinPage.services.keySet().toString());
			// the phone's commands open this screen
			Intent command = PhoneFactory.findPhoneManager().getUiController().makeIntent();
			assertEquals(type.getName(), command.getComponent().getClassName());

			// Once the lifecycle ends, runServices lets the stop take effect, so the next flavour
			// starts with no services and no phone manager.
			page.controller.pause().stop().destroy();
			SkinPage.runServices();
			assertTrue(SkinPage.services.isEmpty());
			assertNull(PhoneFactory.findPhoneManagerNoCheck());
		}
	}

	@Test
	public void atBootOnlyTheLongLivedServiceStarts() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(cn.x8p.skin.main.EntryService.class.getName(), started.getComponent().getClassName());
		// A second poll returns null, so the broadcast started no other service.
		assertSame(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
