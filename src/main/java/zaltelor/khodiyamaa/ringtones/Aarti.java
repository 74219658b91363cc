/*
 * A TextPage screen that shows the aarti_title and aarti_text string resources.
 */
package zaltelor.khodiyamaa.ringtones;

public class Aarti extends TextPage {

	public Aarti() {
		super(R.string.aarti_title, R.string.aarti_text);
	}
}
