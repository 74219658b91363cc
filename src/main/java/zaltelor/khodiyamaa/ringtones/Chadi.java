/*
 * A TextPage screen that shows the chadi_title and chadi_text string resources.
 */
package zaltelor.khodiyamaa.ringtones;

public class Chadi extends TextPage {

	public Chadi() {
		super(R.string.chadi_title, R.string.chadi_text);
	}
}
