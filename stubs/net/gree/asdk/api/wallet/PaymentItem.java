/*
 * Stand-in for the GREE SDK's wallet item: one line of a payment.
 */
package net.gree.asdk.api.wallet;

public class PaymentItem {
	private String itemId;
	private String itemName;
	private double unitPrice;
	private int quantity;

	public PaymentItem(String itemId, String itemName, double unitPrice, int quantity) {
		this.itemId = itemId;
		this.itemName = itemName;
		this.unitPrice = unitPrice;
		this.quantity = quantity;
	}
}
