/*
 * A TextPage built from the khodiyar_ma_stuti title and stuti text string resource ids.
 */
package zaltelor.khodiyamaa.ringtones;

public class Stuti extends TextPage {

	public Stuti() {
		super(R.string.khodiyar_ma_stuti_title, R.string.stuti_text);
	}
}
