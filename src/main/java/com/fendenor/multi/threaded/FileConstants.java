/*
 * Static, non-final message strings for download failures such as an unknown file size, a server
 * error or an unreachable URL.
 */
package com.fendenor.multi.threaded;

public class FileConstants {
	//文件不存在或无法读取
	public static String CAN_NOT_FIND_FILE = "";
	//无法获取文件大小
	public static String CAN_NOT_GET_FILE_SIZE = "无法获知文件大小";
	//服务器响应错误
	public static String SERVER_RESPONSE_ERROR = "服务器响应错误 ";
	public static String CAN_NOT_CONNECT_TO_URL = "连接不到下载路径";
}
