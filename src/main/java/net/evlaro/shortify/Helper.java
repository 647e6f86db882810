package net.evlaro.shortify;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

/**
 * Base of $: holds the activity that $.init hands to each group of helpers, and binds views
 * from it.
 */
public class Helper {

	public static class Dialogs {
		public static Activity sDialogActivity;
		public static ProgressDialog sProgressDialog;
	}

	public static class Binder {
		public static Activity sActivity;
	}

	public static class InputHandlers {
		public static Activity sInputHandlersActivity;
	}

	public static class Views {
		public static Activity sViewsActivity;
	}

	public static class BasicOperations {
		public static Activity sBasicOperationsActivity;
	}

	/**
	 * Finds the view with this id in the activity last given to $.init, cast to the caller's type.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T bind(int id) {
		return (T) Binder.sActivity.findViewById(id);
	}
}
