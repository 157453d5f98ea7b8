/*
 * Checks sound playback, the GIF dialog and the animation setting by feeding page starts to the
 * WebView client. It also checks GifDecoder directly on a two-frame test image, comparing it with
 * ImageIO's decoding of the same bytes.
 */
package com.elsavo.gree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;

import com.fendenor.gif.view.GifDecoder;
import com.fendenor.gif.view.GifView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MediaTest extends GameCase {
	private static final String HOST = "http://app.server.example";

	@Test
	public void soundPagesPlayTheirSoundUntilSettingsSilenceThemAndTurnThemBackOn() throws Exception {
		List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<MediaPlayer>());
		// Records each MediaPlayer the app creates, so the first sound's player can be inspected
		// after the second sound plays.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		enter(0);
		open(HOST + "/missions/doMission/sound:special1.mp3");
		// The sound page is expected to ask for raw resource m_1, as recorded by GameCase's media
		// info provider.
		waitFor(() -> playedRaw(R.raw.m_1));
		open(HOST + "/players/setting/1/0");
		client().onLoadResource(webView, HOST + "/sounds/special2.mp3");
		// The pause gives a player time to ask for its source, so the false below shows that no
		// sound was requested while sound is set off.
		Thread.sleep(300);
		assertFalse(playedRaw(R.raw.m_2));
		open(HOST + "/players/setting/1/1");
		client().onLoadResource(webView, HOST + "/sounds/special2.mp3");
		waitFor(() -> playedRaw(R.raw.m_2));
		// By the time the second sound plays, the first player has been released, which puts it in
		// the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void aFigPageShowsItsGifInADialogThatClosesWhenTheGifEnds() {
		enter(0);
		open(HOST + "/animations/animation_3.fig");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The GifView is the first child of the dialog's animation container, and pixel 32,32 of
		// its current bitmap is compared with a fixed colour value.
		GifView gif = (GifView) ((ViewGroup) dialog.findViewById(R.id.animation)).getChildAt(0);
		assertEquals(0xFFFFFF00, gif.getmBitmap().getPixel(32, 32));
		Canvas canvas = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		// One draw per frame steps through every frame. The dialog must still be showing
		// afterwards, and only the extra draw below, past the last frame, closes it once the
		// looper runs.
		for (int frame = 0; frame < gif.getDecode().getFrameCount(); frame++) {
			gif.draw(canvas);
		}
		// Runs work posted to the main looper, so any close request has taken effect before
		// isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());
		gif.draw(canvas);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void animationSettingTurnsAnimationsOffAndOn() {
		enter(0);
		// setting/5/0 turns animations off, so the fig page adds no dialog. After setting/5/1, the
		// same page adds exactly one.
		open(HOST + "/players/setting/5/0");
		int shown = ShadowDialog.getShownDialogs().size();
		open(HOST + "/animations/animation_1.fig");
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		open(HOST + "/players/setting/5/1");
		open(HOST + "/animations/animation_1.fig");
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void gifDecoderComposesInterlacedFramesWithLocalColoursAndTransparency() throws Exception {
		byte[] gif = getClass().getResourceAsStream("/frames.gif").readAllBytes();
		// ImageIO's decoding of the same bytes is the reference for the first frame, checked pixel
		// by pixel over all 64 by 64 positions.
		BufferedImage expected = ImageIO.read(new ByteArrayInputStream(gif));
		GifDecoder decoder = new GifDecoder();
		decoder.read(new ByteArrayInputStream(gif));
		assertEquals(2, decoder.getFrameCount());
		Bitmap first = decoder.getFrame(0);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				assertEquals("pixel " + x + "," + y, expected.getRGB(x, y), first.getPixel(x, y));
			}
		}
		// read sets framePointer to 0, so the first next() gives frame 1; the second next() goes
		// past the last frame and returns null.
		Bitmap second = decoder.next();
		assertSame(decoder.getFrame(1), second);
		// Frame two paints its own region, and pixels outside it carry over from frame one because
		// GifDecoder draws each frame onto one shared canvas.
		assertEquals(0xFF0000FF, second.getPixel(20, 12));
		assertEquals(first.getPixel(10, 10), second.getPixel(10, 10));
		assertEquals(first.getPixel(40, 40), second.getPixel(40, 40));
		assertNull(decoder.next());
		// read clears the earlier frames first. "not a gif" is 9 bytes, so the 6-byte header check
		// runs, fails, and leaves zero frames.
		decoder.read(new ByteArrayInputStream("not a gif".getBytes()));
		assertEquals(0, decoder.getFrameCount());
		assertNull(decoder.getFrame(0));
	}
}
