/*
 * Checks the server list dialog. Picking a saved server loads its home page and stores its pay
 * address. The add-server screen rejects a missing name, then a missing address, then saves, and
 * the saved entry then appears in the list when the main screen returns.
 */
package com.elsavo.gree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.elsavo.utils.AppUtils;
import com.torvarel.fendenor.data.AddressManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServerListTest extends GameCase {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void pickingAListedServerLoadsItsHomeAndStoresItsPayAddress() {
		// Saved before the activity starts, so the dialog built on entry lists it at row 1.
		new AddressManager(app).saveAddress("测试服务器", "127.0.0.1:8099", "127.0.0.1:8098");
		enter(1);
		assertTrue(lastUrl(), lastUrl().startsWith("http://127.0.0.1:8099/players/playerHome?version="));
		// The third saveAddress argument ends up as the stored pay_address value.
		assertEquals("127.0.0.1:8098", AppUtils.getInstance().getString(app, "pay_address"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void addServerScreenNeedsANameAndAnAddressThenSavesAndTheListShowsIt() {
		// No server is picked here, so the dialog stays open and its add button can be clicked.
		ActivityController<MainController> main = Robolectric.buildActivity(MainController.class).setup();
		ShadowDialog.getLatestDialog().findViewById(R.id.add_address).performClick();
		// The add screen is built from the intent the main activity recorded, since Robolectric
		// starts no activity by itself.
		AddressActivity add = Robolectric.buildActivity(AddressActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		Button save = (Button) add.findViewById(R.id.save_address);
		// The name is checked first and the address second; only when both are filled does save
		// finish the screen.
		save.performClick();
		assertEquals("服务器名称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.name_text)).setText("本机");
		save.performClick();
		assertEquals("服务器地址不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.address_text)).setText("127.0.0.1:8080");
		save.performClick();
		assertTrue(add.isFinishing());
		// Bringing the main activity back through restart shows the server dialog again, now with
		// the new entry at row 1.
		main.pause().stop().restart().start().resume();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// pick reads game to find the WebView, and enter was not used here, so game is set by
		// hand.
		game = main.get();
		pick(1);
		assertTrue(lastUrl(), lastUrl().startsWith("http://127.0.0.1:8080/players/playerHome?version="));
	}
}
