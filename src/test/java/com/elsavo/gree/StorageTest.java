/*
 * Checks storage helpers. AnimationService.saveAnimation writes one animation row, which is read
 * back through the animation DBOpenHelper. IOUtils copies a stream to a path, creating missing
 * folders, and turns streams into files and strings.
 */
package com.elsavo.gree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.fendenor.gif.view.Animation;
import com.fendenor.gif.view.AnimationService;
import com.fendenor.io.IOUtils;
import com.fendenor.multi.threaded.DBOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

public class StorageTest extends GameCase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void saveAnimationWritesOneRow() {
		Context app = RuntimeEnvironment.getApplication();
		// Each test runs in a fresh Robolectric app, so one save leaves exactly one row.
		new AnimationService(app).saveAnimation(new Animation(3, "animation_3.fig", 1500, 2048));
		Cursor rows = new DBOpenHelper(app).getReadableDatabase()
				.rawQuery("SELECT server_id, name, duration, size FROM animation", null);
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		// server_id holds the Animation's own id, 3 here, not the local autoincrement key.
		assertEquals(3, rows.getInt(0));
		assertEquals("animation_3.fig", rows.getString(1));
		assertEquals(1500, rows.getInt(2));
		assertEquals(2048, rows.getLong(3));
		rows.close();
	}

	@Test
	public void ioUtilsCopiesFilesIntoNewFoldersAndTurnsStreamsIntoFilesAndStrings() throws Exception {
		File source = folder.newFile("source.txt");
		Files.write(source.toPath(), "first line\nsecond line".getBytes());
		// Neither a nor b exists yet, so copyFile has to create both folders before writing.
		File copy = new File(folder.getRoot(), "a/b/copy.txt");
		assertTrue(IOUtils.copyFile(new FileInputStream(source), copy.getPath()));
		assertEquals("first line\nsecond line", new String(Files.readAllBytes(copy.toPath())));
		// A bare relative name has no parent folder; the copy must still succeed, and the file is
		// then removed from the working directory.
		File bare = new File("copy-" + System.nanoTime() + ".txt");
		try {
			assertTrue(IOUtils.copyFile(new FileInputStream(source), bare.getPath()));
		} finally {
			bare.delete();
		}
		File written = folder.newFile("written.bin");
		byte[] big = new byte[20000];
		// The last byte is made non-zero, so the comparison also shows that the final bytes of the
		// stream were written.
		big[19999] = 7;
		IOUtils.inputStream2File(new ByteArrayInputStream(big), written);
		assertTrue(java.util.Arrays.equals(big, Files.readAllBytes(written.toPath())));
		// The text carries an inner newline and no trailing one, so the match shows line breaks
		// are kept and none is added at the end.
		assertEquals("first line\nsecond line", IOUtils.inputStream2String(new FileInputStream(source)));
	}
}
