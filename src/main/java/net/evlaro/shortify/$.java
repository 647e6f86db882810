/*
 * Holds shared int constants and an eagerly built singleton; init hands one Activity to static
 * fields of five helper classes and builds their shared progress dialog.
 */
package net.evlaro.shortify;

import android.app.Activity;
import android.app.ProgressDialog;

public class $ extends Helper{
	public static final int NUMBER = 3;
	public static final int EMAIL = 2;
	public static final int WEBSITE = 4;
	public static final int EMPTY = 1;
	public static final int SPINNER = 0;
	public static final int HORIZONTAL = 1;
	private static $ singleton = new $();


	protected static $ getInstance(){
		return singleton;
	}


	/**
	 * Calling init again replaces every stored activity and the progress dialog with ones tied to
	 * the new activity.
	 */
	public static void init(Activity activity){
		Dialogs.sDialogActivity = activity;
		Binder.sActivity = activity;
		InputHandlers.sInputHandlersActivity = activity;
		Views.sViewsActivity = activity;
		BasicOperations.sBasicOperationsActivity = activity;
		Dialogs.sProgressDialog = new ProgressDialog(activity);
	}
}
