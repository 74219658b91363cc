/*
 * A TextPage screen titled with app_name, not about_title, above about_text.
 */
package zaltelor.khodiyamaa.ringtones;

public class AboutSelection extends TextPage {

	public AboutSelection() {
		super(R.string.app_name, R.string.about_text);
	}
}
