/*
 * Callback interface whose one method receives a download size as an int.
 */
package com.fendenor.multi.threaded;

public interface DownloadProgressListener {
	/**
	 * 更新文件大小
	 * @param downloadSize
	 */
	public void onDownloadSize(int downloadSize);
}
