/*
 * A TextPage built from the prarthna title and text string resource ids.
 */
package zaltelor.khodiyamaa.ringtones;

public class Prarthna extends TextPage {

	public Prarthna() {
		super(R.string.prarthna_title, R.string.prarthna_text);
	}
}
