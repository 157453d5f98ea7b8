/*
 * Stand-in for the GREE SDK's wallet, a billing service that can't be had here: only the members
 * that MainController calls. request answers unpaid (onCancel) unless a test's own call to
 * setPaid(true) made payments paid (onSuccess); verify answers onSuccess only for a payment id
 * that request paid, onFailure otherwise.
 */
package net.gree.asdk.api.wallet;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.message.BasicHeaderIterator;

public class Payment {
	private static boolean paid;
	private static int lastId;
	private static final Set<String> paidIds = new HashSet<String>();

	public interface PaymentListener {
		void onSuccess(int statusCode, HeaderIterator headers, String paymentId);

		void onCancel(int statusCode, HeaderIterator headers, String paymentId);

		void onFailure(int statusCode, HeaderIterator headers, String paymentId, String response);
	}

	public interface VerifyListener {
		void onSuccess(int statusCode, HeaderIterator headers, String paymentId);

		void onCancel(int statusCode, HeaderIterator headers, String paymentId);

		void onFailure(int statusCode, HeaderIterator headers, String paymentId, String response);
	}

	public Payment(String message, ArrayList<PaymentItem> items) {
	}

	public void setCallbackUrl(String callbackUrl) {
	}

	public void request(Context context, PaymentListener listener) {
		String paymentId = String.valueOf(++lastId);
		if (paid) {
			paidIds.add(paymentId);
			listener.onSuccess(200, noHeaders(), paymentId);
		} else {
			listener.onCancel(200, noHeaders(), paymentId);
		}
	}

	public static void verify(String paymentId, VerifyListener listener) {
		if (paidIds.contains(paymentId)) {
			listener.onSuccess(200, noHeaders(), paymentId);
		} else {
			listener.onFailure(200, noHeaders(), paymentId, "unknown payment " + paymentId);
		}
	}

	/**
	 * For tests only: whether the next requests are paid.
	 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	private static HeaderIterator noHeaders() {
		return new BasicHeaderIterator(new Header[0], null);
	}
}
