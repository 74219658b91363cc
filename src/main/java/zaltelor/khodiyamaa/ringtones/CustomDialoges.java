/*
 * All setup happens in the constructor, so every instance comes ready, but the caller must still
 * call show().
 */
package zaltelor.khodiyamaa.ringtones;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The dialog that Back on the home screen shows: Yes leaves the app, No keeps it open.
 */
public class CustomDialoges extends AlertDialog {

	public CustomDialoges(final Activity activity) {
		super(activity);
		setMessage("Do you want to exit?");
		setButton(BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Yes finishes the activity that was passed in, not just the dialog.
				activity.finish();
			}
		});
		// No has no listener, and AlertDialog still dismisses itself on the tap, so the activity
		// keeps running.
		setButton(BUTTON_NEGATIVE, "No", (DialogInterface.OnClickListener) null);
	}
}
