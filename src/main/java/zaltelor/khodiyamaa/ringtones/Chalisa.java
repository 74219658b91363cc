/*
 * A TextPage screen that shows the chalisa_title and chalisa_text string resources.
 */
package zaltelor.khodiyamaa.ringtones;

public class Chalisa extends TextPage {

	public Chalisa() {
		super(R.string.chalisa_title, R.string.chalisa_text);
	}
}
