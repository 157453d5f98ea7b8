/*
 * Checks sign-in. An authorized answer opens the game at home with device parameters in the URL. A
 * cancelled answer and a failed answer each show their own toast and leave the activity with no
 * WebView, and the cancelled case also shows no server dialog.
 */
package com.elsavo.gree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import java.security.MessageDigest;
import java.util.Base64;

import net.gree.asdk.api.auth.Authorizer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends GameCase {
	@Test
	public void signInEntersTheGameAtHomeWithTheDeviceParameters() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A fixed device id makes the udid and hashCode in the home URL predictable.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
		enter(0);
		assertEquals("login success", ShadowToast.getTextOfLatestToast());
		StringBuilder hex = new StringBuilder();
		// hashCode is rebuilt here as the SHA-1 of the device id followed by a salt string. %02x
		// prints each byte as two unsigned hex digits, the same as Base64Util.convertToHex, giving
		// 40 characters.
		for (byte b : MessageDigest.getInstance("SHA-1").digest("358240051111110HASH_SALT_PLACEHOLDER".getBytes())) {
			hex.append(String.format("%02x", b));
		}
		// Base64 of the 40 hex characters gives 56 characters: 14 groups of four, the last padded.
		String hashCode = Base64.getEncoder().encodeToString(hex.toString().getBytes());
		assertTrue(lastUrl(), lastUrl().startsWith("http://app.server.example/players/playerHome?version=1.0"
				+ "&udid=358240051111110&hashCode=" + hashCode + "&sn=Android&model="));
		// The model value sits between the two checked parts and is not pinned, so the rest is
		// matched with contains.
		assertTrue(lastUrl(), lastUrl().contains("&pay=paypal&width=320&height=470&timestamp="));
		assertTrue(game.findViewById(R.id.main).isSelected());
		assertFalse(game.findViewById(R.id.shop).isSelected());
		assertEquals(View.GONE, game.findViewById(R.id.gree_game_notification_button).getVisibility());
	}

	@Test
	public void cancelledOrFailedSignInToastsAndLoadsNoPage() {
		// setNextAnswer decides how the next sign-in ends, and GameCase sets it back to authorized
		// before each test.
		Authorizer.setNextAnswer(Authorizer.CANCEL);
		MainController cancelled = Robolectric.buildActivity(MainController.class).setup().get();
		assertEquals("cancel login", ShadowToast.getTextOfLatestToast());
		// Without a successful sign-in there is no WebView to find, so findViewById gives null.
		assertNull(cancelled.findViewById(R.id.mWebView));
		assertNull(ShadowDialog.getLatestDialog());
		Authorizer.setNextAnswer(Authorizer.ERROR);
		MainController failed = Robolectric.buildActivity(MainController.class).setup().get();
		assertEquals("error login", ShadowToast.getTextOfLatestToast());
		assertNull(failed.findViewById(R.id.mWebView));
	}
}
