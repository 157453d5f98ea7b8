/*
 * Static file and stream helpers: copying a file stream to a path, creating a file with its parent
 * folders, saving an InputStream to a File, and reading one into a String. copyFile calls
 * createFiles first so the target exists before it is opened. On their normal paths the helpers
 * close the input stream they are given. I/O errors are printed rather than thrown, except in
 * inputStream2String.
 */
package com.fendenor.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class IOUtils {

	/**
	 * Returns true only when the source was read to end of stream. A failed read still closes both
	 * streams and returns false.
	 */
	public static boolean copyFile(FileInputStream fis, String descPath) {
		boolean flag = false;
		File file = new File(descPath);
		if (!file.exists()) {
			createFiles(descPath);
		}
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			// On this path the source stream is left open.
			return flag;
		}
		byte[] b = new byte[1024];
		try {
			int len;
			while ((len = fis.read(b)) != -1) {
				fos.write(b, 0, len);
			}
			flag = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fos.close();
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Returns true only when this call creates the file; null, empty or existing paths give false.
	 * Parent folders are made first so createNewFile can work in a new directory.
	 */
	public static boolean createFiles(String path) {
		boolean flag = false;
		if (path == null || path.equals("")) {
			return flag;
		}
		File file = new File(path);
		if (file.exists()) {
			return flag;
		} else {
			File fileDir = new File(file.getAbsoluteFile().getParent()); // 生成父目录
			fileDir.mkdirs();
			try {
				flag = file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	/**
	 * 将一个InputStream里面的数据写入到File中
	 * 
	 * @param inputStream
	 * @param file
	 */
	public static void inputStream2File(InputStream inputStream, File file) {
		// A null stream or file makes this a no-op. Otherwise the data is copied in 8 KB chunks,
		// and both streams are closed in finally.
		if (inputStream != null && file != null) {
			OutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(file);
				int byteCount = 0;
				final int bufferSize = 8192;
				byte[] buffer = new byte[bufferSize];
				while ((byteCount = inputStream.read(buffer, 0, bufferSize)) != -1) {
					outputStream.write(buffer, 0, byteCount);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (outputStream != null) {
						outputStream.close();
					}
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 读取输入流，返回String
	 * 
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	public static String inputStream2String(InputStream inputStream)
			throws IOException {
		String result = null;
		if (inputStream != null) {
			StringBuilder output = new StringBuilder();
			final int bufferSize = 1024;
			// InputStreamReader built without a charset decodes bytes with the platform default
			// charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream), bufferSize);
			// A null stream gives null rather than "".
			char[] buffer = new char[bufferSize];
			int count;
			while ((count = reader.read(buffer)) != -1) {
				output.append(buffer, 0, count);
			}
			inputStream.close();
			result = output.toString();
		}
		return result;
	}
}
