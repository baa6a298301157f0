/*
 * Shows help or about text, built from string resources as HTML and chosen by the DISPLAY_MODE
 * extra, under a toolbar whose up button finishes the activity. A menu item steps the text size
 * through the display_textsize integer array. onPause stores the chosen size value in
 * activity-private preferences under TEXTSIZE, and onCreate maps that value back to an index.
 * onCreate must fill textSizeTable and prefs before it calls loadTextSizeIndex, which reads both.
 */
package com.fc2.blog9.kiguchiprjx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.fc2.blog9.zze128.frndkiguchiprjx.R;

public class DisplayActivity extends AppCompatActivity {
	private SharedPreferences prefs;
	int textSizeTable[];
	TextView infoView;
	int textSizeIndex;


	/**
	 * Stores the size value rather than its index, so a saved size is still found after the array
	 * is reordered, as long as that value is still listed; commit writes synchronously.
	 */
	private void saveTextSize(int index) {
		SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("TEXTSIZE", textSizeTable[index]);
        editor.commit();
	}
	/**
	 * Maps the stored size back to its position in textSizeTable: with sizes 12, 16, 20, a stored
	 * 20 gives 2 and a stored 18 gives 0. A never-saved value falls back to entry 1, so the array
	 * needs at least two entries; if a value repeats, the last match wins.
	 */
	public int loadTextSizeIndex() {
		Log.d("KiguchiPrjX", "===> getSetting");
        int findSize = prefs.getInt("TEXTSIZE", textSizeTable[1]);
        int ret = 0;
        for (int i = 0; i < textSizeTable.length; i++) {
			if(textSizeTable[i] == findSize) ret = i;
		}
		Log.d("KiguchiPrjX", "textSizeTable_idx=" + ret);
		return ret;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("KiguchiPrjX", "onCreate");

		//DISPLAY_MODEを受信し、処理を振り分け。
		Intent intent = getIntent();
		String disp_mode = intent.getStringExtra("DISPLAY_MODE");

		setContentView(R.layout.display);

		//Toolbar設定
		Toolbar toolbar = findViewById(R.id.toolbar2);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		//VersionName取得
		String verName = null;
		// If the package lookup fails, verName stays null and the about text is still built with
		// it.
		try {
			verName = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		//********** 分岐 **********
		String infoStr;
		// Any DISPLAY_MODE other than HELP shows the about text.
		if(disp_mode.equals("HELP")) {
			setTitle(R.string.app_name_help);
			toolbar.setTitle(R.string.app_name_help);

			// app_ver_help is a format string that receives the Android release name.
			infoStr = String.format(getString(R.string.app_ver_help),Build.VERSION.RELEASE) + "<br />";
			infoStr = infoStr + getString(R.string.app_detail_help);

		} else {
			setTitle(R.string.app_name_about);
			toolbar.setTitle(R.string.app_name_about);

			infoStr = getString(R.string.app_caption_about) + "<br />";
			infoStr = infoStr + getString(R.string.app_name_long);
			infoStr = infoStr + "\t" + verName + "<br />";
			infoStr = infoStr + getString(R.string.caption_reprogrammed) + "<br />";
			infoStr = infoStr + getString(R.string.caption_copyright) + "<br />";
			infoStr = infoStr + getString(R.string.caption_copyright_ex) + "<br /><br />";
			infoStr = infoStr + getString(R.string.app_detail_about);
		}

		infoView = findViewById(R.id.txvInfo);
		// The pieces are joined with <br /> because fromHtml parses the text as HTML, where plain
		// newlines would not start new lines.
		Spanned spannedInfo = Html.fromHtml(infoStr);
		infoView.setText(spannedInfo);


		textSizeTable = getResources().getIntArray(R.array.display_textsize);
		prefs = getPreferences(MODE_PRIVATE);
		textSizeIndex = loadTextSizeIndex();
		// setTextSize with a plain number uses scaled pixels.
		infoView.setTextSize(textSizeTable[textSizeIndex]);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflator=getMenuInflater();
		inflator.inflate(R.menu.display_options, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case android.R.id.home:
				Log.d("KiguchiPrjX", "menu ==> home");
				finish();
				break;
			case R.id.menuTextSize:
				Log.d("KiguchiPrjX", "menu ==> menuTextSize");

				// Wraps to the first size after the last one, so with three sizes index 2 goes to
				// 0; the new size is persisted only when onPause runs.
				textSizeIndex++;
				if(textSizeIndex >= textSizeTable.length) textSizeIndex = 0;
				infoView.setTextSize(textSizeTable[textSizeIndex]);
				break;
			default:
				Log.d("KiguchiPrjX", "menu ==> default");
		}

		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("KiguchiPrjX", "onPause");

		saveTextSize(textSizeIndex);
	}
}
