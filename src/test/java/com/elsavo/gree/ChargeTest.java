/*
 * Checks buying a pack. Each test starts a local order server, saves it as an extra server, enters
 * the game through it, and then gives the WebView client a buyPoint page start and reads the
 * toasts once the linking dialog has closed.
 */
package com.elsavo.gree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.sun.net.httpserver.HttpServer;
import com.torvarel.fendenor.data.AddressManager;

import net.gree.asdk.api.wallet.Payment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import orderserver.OrderServer;

public class ChargeTest extends GameCase {
	private HttpServer orders;
	private String host;

	@Before
	public void enterOnTheOrderServer() throws Exception {
		orders = OrderServer.start(0);
		// The port is read back from the running server, so the stored host matches whatever port
		// start bound.
		host = "127.0.0.1:" + orders.getAddress().getPort();
		// The same host serves as both the game address and the pay address, and enter(1) picks
		// this saved row.
		new AddressManager(RuntimeEnvironment.getApplication()).saveAddress("本机", host, host);
		enter(1);
	}

	@After
	public void stopOrders() {
		orders.stop(0);
	}

	private void buy(String pointId) throws Exception {
		open("http://" + host + "/players/buyPoint/playerId:7/pointId:" + pointId + "/alipay:0");
		Dialog linking = ShadowDialog.getLatestDialog();
		// Runs the main looper until the linking dialog closes, so the order and payment round is
		// over before any toast is read.
		waitFor(() -> !linking.isShowing());
	}

	@Test
	public void aKnownPackIsOrderedAndPaidThroughGreeOnlyOncePaymentsArePaid() throws Exception {
		buy("2");
		assertEquals("payment cancel", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowToast.showedToast("payment success"));
		// GameCase sets this back to unpaid before each test, so the first buy above is cancelled
		// and only this second one pays.
		Payment.setPaid(true);
		buy("2");
		assertTrue(ShadowToast.showedToast("payment success"));
		assertEquals("verify success", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnknownPackStartsNoPayment() throws Exception {
		// With no pack of this id, the only toast expected is the loading one, with no payment
		// result.
		buy("99");
		assertEquals(game.getString(R.string.just_loading), ShadowToast.getTextOfLatestToast());
	}
}
