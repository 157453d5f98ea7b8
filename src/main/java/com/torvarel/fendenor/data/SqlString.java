/*
 * SQL text for the addresses table: the table schema, a seed row, and INIT_SQL, which holds both
 * statements in one string.
 */
package com.torvarel.fendenor.data;

public class SqlString {

	public static final String TABLE_ADDRESS = "addresses";

	public static final String DEFAULT_ADDRESS = "INSERT INTO "
			+ TABLE_ADDRESS + "(name,app_address,pay_address)VALUES ('生产服务器', "
			+ "'app.server.example', 'pay.server.example');";

	public static final String CREATE_TABLE_ADDRESS = "CREATE TABLE "
			+ TABLE_ADDRESS
			+ "("
			+ "id integer primary key autoincrement,name VARCHAR(100) NOT NULL,app_address VARCHAR(100) NOT NULL,pay_address VARCHAR(100) NOT NULL);";

	/**
	 * The two statements are separated only by the semicolon that ends CREATE_TABLE_ADDRESS.
	 */
	public static final String INIT_SQL = CREATE_TABLE_ADDRESS
			+ DEFAULT_ADDRESS;

	public static final String UPGRADE_SQL = "";
}
