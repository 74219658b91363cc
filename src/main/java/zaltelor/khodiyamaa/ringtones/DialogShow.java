/*
 * A plain Dialog tied to the given activity, with no content, buttons or listeners set.
 */
package zaltelor.khodiyamaa.ringtones;

import android.app.Activity;
import android.app.Dialog;

/**
 * A dialog the player makes when it opens; it is never shown.
 */
public class DialogShow extends Dialog {

	public DialogShow(Activity activity) {
		super(activity);
	}
}
