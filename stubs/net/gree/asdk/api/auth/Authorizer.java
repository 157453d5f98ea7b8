/*
 * Stand-in for the GREE SDK's sign-in service, which can't be had here: only the members that
 * MainController calls. authorize signs in at once and answers onAuthorized, unless a test's own
 * call to setNextAnswer made the next sign-in answer onCancel or onError.
 */
package net.gree.asdk.api.auth;

import android.app.Activity;

public class Authorizer {
	public static final int AUTHORIZED = 0;
	public static final int CANCEL = 1;
	public static final int ERROR = 2;

	private static boolean authorized;
	private static int nextAnswer = AUTHORIZED;

	public interface AuthorizeListener {
		void onAuthorized();

		void onCancel();

		void onError();
	}

	public interface UpdatedLocalUserListener {
		void onUpdateLocalUser();
	}

	public static boolean isAuthorized() {
		return authorized;
	}

	public static void authorize(Activity activity, AuthorizeListener listener,
			UpdatedLocalUserListener userListener) {
		int answer = nextAnswer;
		nextAnswer = AUTHORIZED;
		if (answer == CANCEL) {
			listener.onCancel();
		} else if (answer == ERROR) {
			listener.onError();
		} else {
			authorized = true;
			listener.onAuthorized();
		}
	}

	/**
	 * For tests only: signs out, and sets how the next sign-in answers.
	 */
	public static void setNextAnswer(int answer) {
		authorized = false;
		nextAnswer = answer;
	}
}
