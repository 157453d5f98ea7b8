/*
 * Stand-in for the GREE SDK's wallet item: one line of a payment, which the wallet stand-in does not
 * read.
 */
package net.gree.asdk.api.wallet;

public class PaymentItem {
	public PaymentItem(String itemId, String itemName, double unitPrice, int quantity) {
	}
}
