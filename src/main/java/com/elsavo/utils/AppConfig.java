/*
 * Fixed app settings: server hosts, the version that constructUrl sends, the source tag, and a
 * DEBUG switch that silences DSLog when false.
 */
package com.elsavo.utils;

public class AppConfig 
{
	public static final String PAY_HOST = "pay.server.example";
	public static final String IP = "app.server.example";
	public static final String VERSION = "1.0";
	public static final boolean DEBUG = false;
	public static final String SOURCE = "somethingbig";
	public static final String CALLBACK_URL = "http://pay.server.example/orders/greePaymentNotify";
}
