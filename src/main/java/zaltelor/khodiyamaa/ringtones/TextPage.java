/*
 * Subclasses pass two string ids up; onCreate inflates text_page and sets them into its title and
 * text views. Android builds activities through a no-argument constructor, which only the
 * subclasses have.
 */
package zaltelor.khodiyamaa.ringtones;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A screen that shows one title and one text, both string resources; the home buttons open its
 * subclasses.
 */
public class TextPage extends Activity {

	private int title, text;

	public TextPage(int title, int text) {
		this.title = title;
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_page);
		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.text)).setText(text);
	}
}
