/*
 * Home screen that puts a Gujarati font and resource titles on nine menu buttons and sends each
 * one to another screen, a share sheet or the store page. It also shows a promotional banner built
 * from a remote JSON endpoint. Two chained AsyncTasks load the banner: the first stores the
 * campaign link, description and image URL in fields of the activity, and its onPostExecute sets
 * the label and starts the second. The second downloads the image and shows the banner views only
 * when a bitmap decodes. Two animation listeners start each other's animation so the banner image
 * keeps pulsing, and pressing back opens a dialog instead of leaving.
 */
package zaltelor.khodiyamaa.ringtones;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends Activity {
	
	Button btnRingtone;
	Button btnAarti;
	Button btnStuti;
	Button btnChadi;
	Button btnChalisha;
	Button btnPrarthna;
	Button btnShare;
	Button btnAbout;
	Button btnRateUs;
	
	RelativeLayout linearNative;
	TextView lblNative;
	ImageView imgViewNative;
	/**
	 * Written by the image download on a background thread, then returned to that task's
	 * onPostExecute.
	 */
	Bitmap bitmapNative;
	ImageView imgAd;
	
	/**
	 * Endpoint read from the AdURL string resource in onCreate, before the loader task starts.
	 */
	String strURLNative;
	
	 // JSON Node names
    private static final String TAG_CampaignURL = "CampaignURL";
    private static final String TAG_CampaignDesc = "CampaignDesc";
    private static final String TAG_ImageUrl = "ImageURL";
    
    /**
     * These stay null until the background request parses them, so the banner click does nothing
     * before then.
     */
    String strCampURLNative;
    String strCampaignDescNative;
    String strImageURLNative;
	
	JSONParser jsonParser = new JSONParser();
	Animation zoomin,zoomout;
	ConnectionDetector cd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);

		// Initializes the mobile ads SDK with the app id kept in string resources.
		MobileAds.initialize(this,getResources().getString(R.string.admob_app_id));
		
		lblNative = findViewById(R.id.lblNative);
		linearNative = findViewById(R.id.linearNative);
		imgViewNative = findViewById(R.id.imgViewNative);
		imgAd = findViewById(R.id.imgAd);
		// The banner image and ad marker start hidden and are shown only after a non-null bitmap
		// arrives.
		imgAd.setVisibility(View.GONE);
		imgViewNative.setVisibility(View.GONE);
		
		strURLNative = getResources().getString(R.string.AdURL);
		cd = new ConnectionDetector(getApplicationContext());
		// The banner request starts only when ConnectionDetector reports a connection; without
		// one, the banner stays hidden for this instance.
		if (cd.isConnectingToInternet()) {
			new loadNativeAd().execute();
		}

		linearNative.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps on the banner before its campaign link has been parsed are ignored.
				if (strCampURLNative != null) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strCampURLNative));
					startActivity(browserIntent);
				}
			}
		});
		
		zoomin = AnimationUtils.loadAnimation(HomePage.this,R.anim.zoomin);
		zoomout = AnimationUtils.loadAnimation(HomePage.this,R.anim.zoomout);
		imgViewNative.setAnimation(zoomin);
		imgViewNative.setAnimation(zoomout);
		// The two listeners below restart each other's animation when one ends, so the image keeps
		// alternating between zoom in and zoom out.
		imgViewNative.startAnimation(zoomin);
		zoomin.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				imgViewNative.startAnimation(zoomout);
			}
		});
		
		zoomout.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imgViewNative.startAnimation(zoomin);
			}
		});
		
		btnRingtone = findViewById(R.id.btnRingtones);
		btnAarti = findViewById(R.id.btnAarti);
		btnChadi = findViewById(R.id.btnChadi);
		btnStuti = findViewById(R.id.btnStuti);
		btnChalisha = findViewById(R.id.btnChalisa);
		btnPrarthna = findViewById(R.id.btnPrarthna);
		btnShare = findViewById(R.id.btnShare);
		btnRateUs = findViewById(R.id.btnRateUs);
		btnAbout = findViewById(R.id.btnAbout);
		
		// The typeface is loaded from assets once and shared by all nine buttons, and the titles
		// are then set from string resources so they render in it.
		Typeface tf = Typeface.createFromAsset(getAssets(), "GUJARATI_FONT.TTF");
		btnRingtone.setTypeface(tf);
		btnAarti.setTypeface(tf);
		btnStuti.setTypeface(tf);
		btnChadi.setTypeface(tf);
		btnPrarthna.setTypeface(tf);
		btnChalisha.setTypeface(tf);
		btnAbout.setTypeface(tf);
		btnShare.setTypeface(tf);
		btnRateUs.setTypeface(tf);
		
		btnRingtone.setText(getResources().getString(R.string.ringtones_title));
		btnAarti.setText(getResources().getString(R.string.aarti_title));
		btnStuti.setText(getResources().getString(R.string.khodiyar_ma_stuti_title));
		btnChadi.setText(getResources().getString(R.string.chadi_title));
		btnChalisha.setText(getResources().getString(R.string.chalisa_title));
		btnPrarthna.setText(getResources().getString(R.string.prarthna_title));
		btnAbout.setText(getResources().getString(R.string.about_title));
		btnShare.setText(getResources().getString(R.string.share_title));
		btnRateUs.setText(getResources().getString(R.string.rate_title));
		
		// Each content button opens its own activity with an explicit intent that carries no
		// extras.
		btnRingtone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent objIntent = new Intent(HomePage.this,MainActivity.class);
				startActivity(objIntent);
				
			 }
		});
		
		btnAbout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent objIntent = new Intent(HomePage.this,AboutSelection.class);
				startActivity(objIntent);
			}
		});
			
		btnAarti.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent objIntent = new Intent(HomePage.this,Aarti.class);
				startActivity(objIntent);
			}
		});
		
		btnChalisha.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent objIntent = new Intent(HomePage.this,Chalisa.class);
				startActivity(objIntent);
			}
		});
		
		btnChadi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent objIntent = new Intent(HomePage.this,Chadi.class);
				startActivity(objIntent);
			}
		});
		
		btnPrarthna.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent objIntent = new Intent(HomePage.this,Prarthna.class);
				startActivity(objIntent);
			}
		});
		
		btnStuti.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent objIntent = new Intent(HomePage.this,Stuti.class);
				startActivity(objIntent);
			}
		});
		
		btnShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An implicit ACTION_SEND with text/plain lets the user pick any sharing app; the
				// message embeds a Play Store link built from this app's package name.
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT,"Jay Khodiyar Maa  \n \nDownload Khodiyar Maa Ringtones and wallpapers.\n \nhttps://play.google.com/store/apps/details?id="+ HomePage.this.getPackageName());
				shareIntent.setType("text/plain");
				startActivity(shareIntent);
			}
		});
		
		btnRateUs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The market URI opens a store app; if no activity can handle it, the exception is
				// swallowed and the tap does nothing.
				try {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id="
									+ HomePage.this.getPackageName())));
				} catch (ActivityNotFoundException e) {
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back shows CustomDialoges without calling super, so this handler does not finish the
		// activity.
		new CustomDialoges(HomePage.this).show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * The task's parameter and result types go unused; its only output is the fields it sets on
	 * the activity.
	 */
	class loadNativeAd extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// GET request with an empty parameter list; the null check below handles a missing
			// response.
			JSONObject json = jsonParser.makeHttpRequest(strURLNative, "GET", params);
			
			if(json != null){
				try {
					Log.i("TAG", "JSON:" + json);
					// getString throws JSONException when a key is absent, so fields assigned
					// before the failing key keep their values and later ones stay null.
					strCampURLNative = json.getString(TAG_CampaignURL);
					strCampaignDescNative = json.getString(TAG_CampaignDesc);
					strImageURLNative = json.getString(TAG_ImageUrl);
					Log.i("TAG", "Camp Des :" + strCampaignDescNative);
					} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The return value carries nothing; onPostExecute reads the activity fields instead.
			return null;
		}
		
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			
			try {
				// The description is parsed as HTML for the label, and the image URL is handed to
				// the second task, which fetches it off the main thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						lblNative.setText(Html.fromHtml(strCampaignDescNative));
						new LoadImageNativeAd().execute(strImageURLNative);
					}
				});
			} catch (Exception e) {
			}
		}
		
		private class LoadImageNativeAd extends AsyncTask<String, String, Bitmap> {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Bitmap doInBackground(String... args) {

				try {
					// Any exception here is caught and printed, and the current bitmapNative is
					// returned instead, which is null unless an earlier decode succeeded.
					InputStream content = (InputStream) new URL(args[0]).getContent();
					// decodeStream returns null when the bytes cannot be decoded as an image.
					bitmapNative = BitmapFactory.decodeStream(content);
					content.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmapNative;
			}
			protected void onPostExecute(Bitmap image) {

				// A null image, from a failed or undecodable download, leaves all banner views
				// hidden.
				if (image != null) {
					imgViewNative.setVisibility(View.VISIBLE);
					lblNative.setVisibility(View.VISIBLE);
					imgAd.setVisibility(View.VISIBLE);
					// Selecting the label lets a TextView set up for marquee ellipsizing scroll
					// its text.
					lblNative.setSelected(true);
					imgViewNative.setImageBitmap(image);
									}
			}
		}
	}
}
