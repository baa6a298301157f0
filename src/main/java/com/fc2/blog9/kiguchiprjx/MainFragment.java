/*
 * Main screen for creating a home-screen shortcut that launches a chosen app under a character
 * icon and name. Tapping the app button starts AppListActivity with request code 1;
 * onActivityResult stores the returned label, package and activity, fills the name field and shows
 * the app icon. The make button then derives the icon and shortcut name from the spinner position
 * and checkboxes and calls ShortcutUtils, using a legacy install below Android O and a pinned
 * shortcut from O on. The chosen target survives recreation through the saved-state bundle, and
 * the spinner choice is saved to Settings by name on pause.
 */
package com.fc2.blog9.kiguchiprjx;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fc2.blog9.zze128.frndkiguchiprjx.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;

public class MainFragment extends Fragment {

	Settings settings;
	Toolbar toolbar;
	FleetGirlList shipList;
	EditText appNameEdit;
	Spinner fleetSpinner;
	Button iconMakeButton;
	ImageButton appSelectButton;
	CheckBox useFleetNameCheck;
	CheckBox reverseCheck;
	TextView headerMsgView;
	TextView installNoteView;

	PackageManager packageManager;
	String  tgtAppLabel;
	String tgtPackage;
	/**
	 * True once a target app has been returned; saved in the bundle so onCreateView can reload its
	 * icon after recreation.
	 */
	boolean appSelected = false;
	/**
	 * Cleared at the end of the first onResume, so refreshHeader leaves the layout's header in
	 * place on first display.
	 */
	boolean firstResume = true;
	/**
	 * Keeps onStart from showing the first-run dialog more than once per fragment instance.
	 */
	boolean dialogShown = false;
	/**
	 * Set on the pinned-shortcut path so the next resume keeps the current header; onResume clears it
	 * after that one resume.
	 */
	boolean skipResumeRefresh = false;
	String tgtActivity;
	private Timer timer;
	/**
	 * Counts pinned-shortcut requests and is passed to addPinnedShortcut.
	 */
	private int iconCount = 0;

	/**
	 * True only until the app button is first tapped; it is not in the saved bundle, so a
	 * recreated fragment starts at true again.
	 */
	private boolean execFirst = true;

	View rootView;


	//********** リスナー設定 **********
	View.OnClickListener iconMakeListener = new View.OnClickListener(){
		public void onClick(View v){
			Log.d("kiguchiprjx", "btnIconMakeListener");

			//対象アプリ未選択時の処理
			if(tgtPackage == null){
				// Without a target, nothing is created and the button shows the error image,
				// fading in over 500 ms.
				Toast.makeText(getActivity(), getString(R.string.main_err_appselect), Toast.LENGTH_SHORT).show();
				appSelectButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_errorgirl));
				ShortcutUtils.fadeIn(appSelectButton, 500);
				return;
			}

			//パラメータ取得
			int fleetgirl_idx = fleetSpinner.getSelectedItemPosition();
			String appName, iconName;
			if(useFleetNameCheck.isChecked()){
				appName = shipList.getName(fleetgirl_idx);
			} else {
				appName = appNameEdit.getText().toString();
			}
			iconName = shipList.getIconName(fleetgirl_idx);
			// The reverse option picks a second icon name by suffix, so abc becomes abc_rev.
			if(reverseCheck.isChecked()){ iconName += "_rev"; }

			Toast toast;
			// Below Android O the legacy install is used, and the name is not checked for being
			// empty.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				//ショートカット作成
				ShortcutUtils.installShortcut(getActivity(), iconName, appName, tgtPackage, tgtActivity);
				toast = Toast.makeText(getActivity(), getString(R.string.main_msg_iconmake), Toast.LENGTH_SHORT);
			} else {

				// Set before the empty-name check, so every path below, including the error
				// return, keeps the header unchanged on the next resume.
				skipResumeRefresh = true;

				//アプリ名のチェック、空ならエラー表示して戻る
				if (appName.isEmpty()) {
					Toast.makeText(getActivity(), getString(R.string.main_err_appname), Toast.LENGTH_SHORT).show();
					return;
				}

				//ショートカット作成
				int retacc = ShortcutUtils.addPinnedShortcut(getActivity(), iconName, appName, tgtPackage, tgtActivity, iconCount++);
				// iconCount++ passed the count before this call, 0 on the first request. A result
				// of -1 shows the home-check dialog and no toast; any other result is appended to
				// the count message.
				if (retacc == -1) {
					//-1ならホーム確認ダイアログを表示
					MessageDialogFragment mdf = MessageDialogFragment.newInstance(getString(R.string.main_diagtitle_homechk), getString(R.string.main_diagbtn_homechk), getString(R.string.main_diagmsg_homechk));
					mdf.show(getFragmentManager(), "tag");
					return;
				}
				toast = Toast.makeText(getActivity(), getString(R.string.main_msg_iconcount) + retacc, Toast.LENGTH_SHORT);
			}

			//完了メッセージ
			toast.show();
		}
	};


	View.OnClickListener appSelectListener = new View.OnClickListener(){
		public void onClick(View v){
			Log.d("kiguchiprjx", "btnAppSelectListener");
			// EXECFIRST tells the list whether this is the first tap since the fragment was
			// created; request code 1 is the one onActivityResult matches.
			Intent intent = new Intent(getActivity(), AppListActivity.class );
			intent.putExtra("EXECFIRST", execFirst);
			execFirst = false;

			startActivityForResult(intent,1);
		}
	};


	/**
	 * Copies each entry's type, name, icon name and new flag in index order, so spinner positions
	 * equal list indexes.
	 */
	private void populateAdapter(FleetGirlSpinnerAdapter adapter, FleetGirlList shipList){
		ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();

		Log.d("kiguchiprjx","*** itemset *** count="+shipList.getCount());
		for (int i = 0; i < shipList.getCount(); i++) {
			SpinnerItem item = new SpinnerItem();
			item.setShipType(shipList.getShipType(i));
			item.setName(shipList.getName(i));
			item.setIconName(shipList.getIconName(i));
			item.setNew(shipList.isNew(i));

			items.add(item);
		}

		//アダプターにセット
		adapter.setItems(items);
		Log.d("kiguchiprjx","*** itemset End ***");
	}

	/**
	 * Picks uniformly from guide_msg; the array must not be empty, since nextInt(0) throws.
	 */
	private String randomGuideMessage(){
		String[] messagelist = getResources().getStringArray(R.array.guide_msg);
		String message;

		Random r = new Random();
		message = messagelist[r.nextInt(messagelist.length)];
		return message;
	}

	private String randomTitle(){
		String[] titlelist = getResources().getStringArray(R.array.app_titles);
		String appname;

		Random r= new Random();
		// Half the time this gives the long app name, otherwise a uniform pick from app_titles, so
		// the long name appears in at least half the refreshes.
		if(r.nextInt(2) == 0){appname = getResources().getString(R.string.app_name_long);
		} else {
			appname = titlelist[r.nextInt(titlelist.length)];
		}

		return appname;
	}

	/**
	 * Returns null when the package lookup fails, otherwise the icon converted to a bitmap by
	 * ShortcutUtils.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private Bitmap loadAppIcon(String packageName) {
		//パッケージマネージャを使用してアイコンを読み込み
		Drawable draw = null;
		try {
			draw = packageManager.getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.d("kiguchiprjx", "draw=" + draw);

		//非nullデータに対しアイコンセット
		Bitmap bitmap = null;

		if(draw != null) bitmap = ShortcutUtils.drawableToBitmap(draw);

		return bitmap;
	}

	/**
	 * Adds the days to the first install time and is true only once the current time is strictly
	 * later. For 14, an app installed on the 1st of a month hides the note only after the same
	 * time on the 15th.
	 */
	private boolean hasInstalledFor(int days){
		//インストール後の経過日数を調べる
		Log.d("kiguchiprjx", "installElapsed");

		PackageInfo pi = null;
		try {
			pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Date installDate = new Date(pi.firstInstallTime);
		Calendar date1 = Calendar.getInstance();
		Calendar date2 = Calendar.getInstance();
		date1.setTimeInMillis(installDate.getTime());
		date1.add(Calendar.DAY_OF_MONTH, days);

		if(date2.after(date1)) return true;
		return false;
	}


	//********** 作成 **********
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("kiguchiprjx", "*** MainFragment onCreateView ***");

		//PackagemManagerの取得
		packageManager = getActivity().getPackageManager();

		//savedInstanceStateの確認
		if(savedInstanceState != null){
			// Restores the target app before the views exist, so its icon can be reloaded below.
			appSelected = savedInstanceState.getBoolean("KEY_APPSELECTED", false);
			tgtAppLabel = savedInstanceState.getString("KEY_TGTAPPLABEL", null);
			tgtPackage = savedInstanceState.getString("KEY_TGTPACKAGE", null);
			tgtActivity = savedInstanceState.getString("KEY_TGTACTIVITY", null);
			Log.d("kiguchiprjx", "* Bundle復元 = " + appSelected);
		}
		Log.d("kiguchiprjx", "tgtAppLabel=" + tgtAppLabel + " tgtPackage=" + tgtPackage + " tgtActivity=" + tgtActivity);

		rootView = inflater.inflate(R.layout.main, container, false);

		//Toolbar設定
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		toolbar = rootView.findViewById(R.id.toolbar1);
		// Making the toolbar the activity's action bar lets this fragment's options menu appear in
		// it.
		activity.setSupportActionBar(toolbar);
		toolbar.setTitle(R.string.app_name_long);

		Log.d("kiguchiprjx", "step1");

		//設定を読み込む
		settings = new Settings();
		// Settings must be loaded here, before the spinner selection below and before onStart
		// reads getSelfFleetGirl.
		settings.loadSetting(getActivity());

		//艦娘データ読み込み・Adapter作成
		shipList = new FleetGirlList();
		shipList.loadFleetGirls(getActivity());
		ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
		FleetGirlSpinnerAdapter adapter = new FleetGirlSpinnerAdapter(getActivity(), items);
		populateAdapter(adapter, shipList);


		headerMsgView = rootView.findViewById(R.id.txvHeaderMsg);
		appNameEdit = rootView.findViewById(R.id.edtAppName);
		fleetSpinner = rootView.findViewById(R.id.spnFleetGirl);
		iconMakeButton = rootView.findViewById(R.id.btnIconMake);
		appSelectButton = rootView.findViewById(R.id.imbAppSelect);
		useFleetNameCheck = rootView.findViewById(R.id.chkUseFleetGirlName);
		reverseCheck = rootView.findViewById(R.id.chkReverse);
		installNoteView = rootView.findViewById(R.id.txvInstallNote);

		//Spinnerのアダプターをセット.
		fleetSpinner.setAdapter(adapter);

		//リスナーをセット
		iconMakeButton.setOnClickListener(iconMakeListener);
		appSelectButton.setOnClickListener(appSelectListener);


		//対象アプリが選択されていたらアイコンをロードして表示
		if(appSelected){
			// Reloads the icon from the restored package name and unlocks the name field, as
			// onActivityResult does after a fresh selection.
			appSelectButton.setImageBitmap(loadAppIcon(tgtPackage));

			appNameEdit.setHint(null);
			appNameEdit.setEnabled(true);
		}

		//設定からスピナーの位置を設定
		for(int i=0; i<shipList.getCount(); i++){
			// Selects the first entry whose name equals the saved name; with no saved name or no
			// match, the spinner keeps position 0.
			if(shipList.getName(i).equals(settings.getSelfFleetGirl())){
				fleetSpinner.setSelection(i);
				break;
			}
		}

        //ShortcutUtilsが無効なら反転スイッチを隠す
		if(!ShortcutUtils.isEnabled()){
            reverseCheck.setVisibility(View.GONE);
        }

        //2週間以上経ったら初回起動ガイドは隠す
        if(hasInstalledFor(14)) { installNoteView.setVisibility(View.GONE); }

		return rootView;
	}


	/**
	 * duration is passed on to fadeIn in milliseconds, as the 500 is for the error
	 * icon.
	 */
	private void refreshHeader(int duration){
		//初回以外かつ可変モード時のみ更新
		if(!firstResume && settings.isVariableMode()){
			//更新
			toolbar.setTitle(randomTitle());
			// Runs only after the first resume and in variable mode, so the layout's own header
			// stays on first display.
			headerMsgView.setText(randomGuideMessage());
			ShortcutUtils.fadeIn(headerMsgView, duration);
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		Log.d("kiguchiprjx", "*** MainFragment onPause ***");

		//スピナーの状態を保存
		settings.setSelfFleetGirl(shipList.getName(fleetSpinner.getSelectedItemPosition()));
		// The name saved here is the value MainActivity and onStart check for null when deciding
		// on the confirmation step and the first-run dialog.
		settings.saveSetting();

		//タイマーを破棄
		if(timer != null){
			timer.cancel();
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		Log.d("kiguchiprjx", "*** MainFragment onResume ***");

		//ヘッダーの表示を変更
		if(!skipResumeRefresh) refreshHeader(600);
		// refreshHeader above reads firstResume before it is cleared below, so the first resume
		// never changes the header.
		skipResumeRefresh = false;

		firstResume = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("kiguchiprjx", "*** MainFragment onStart *");

		//初回起動ダイアログ
		if(settings.getSelfFleetGirl() == null) {
			// Shown only while no character name is saved, and at most once per instance.
			if(!dialogShown) {
				FragmentManager fm = getFragmentManager();
				FirstRunDialog firstRunDialog = new FirstRunDialog();
				firstRunDialog.show(fm, "dialog");

				dialogShown = true;
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("kiguchiprjx", "*** MainFragment onStop ***");
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("kiguchiprjx", "*** MainFragment onCreate ***");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Without setHasOptionsMenu, onCreateOptionsMenu would not be called for this fragment.
		super.onActivityCreated(savedInstanceState);

		//メニューバーの表示
		setHasOptionsMenu(true);
	}

	/**
	 * These keys must match the ones read back in onCreateView.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putString("KEY_TGTAPPLABEL", tgtAppLabel);
		outState.putString("KEY_TGTPACKAGE", tgtPackage);
		outState.putString("KEY_TGTACTIVITY", tgtActivity);
		outState.putBoolean("KEY_APPSELECTED", appSelected);
		Log.d("kiguchiprjx", "*** MainFragment onSaveInstanceState ***");
	}


	//********** リザルト受取り **********
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("kiguchiprjx", "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);

		//ActivityResultがリクエストコードと一致する場合
		if (requestCode == 1) {
			Log.d("kiguchiprjx", "onActivityResult コード一致");
			// Only result code 100 with data counts as a selection; any other result keeps the
			// previous target.
			if ((data != null) && (resultCode == 100)) {
				tgtAppLabel = data.getStringExtra("APPLABEL");
				tgtPackage = data.getStringExtra("PACKAGE");
				tgtActivity = data.getStringExtra("ACTIVITY");
				Log.d("kiguchiprjx", "retAppLabel=" + tgtAppLabel + "/retPackage=" + tgtPackage + "/retActivity=" + tgtActivity);

				appNameEdit.setText(tgtAppLabel);
				appNameEdit.setEnabled(true);
				appNameEdit.requestFocus();
				// Places the cursor after the label so it can be edited straight away.
				appNameEdit.setSelection(appNameEdit.length());
				appNameEdit.setHint(null);

				appSelectButton.setImageBitmap(loadAppIcon(tgtPackage));

				//選択フラグを立てる(回転時の復元用フラグ)
				appSelected = true;
			}
		}

		//設定を読み直し、反映 (also after the settings screen, request code 2)
		settings.loadSetting(getActivity());
	}


	//********** メニュー(Optionsメニュー) **********
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		//Optionsメニューを設定
		inflater.inflate(R.menu.options, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		Uri uri;
		// Always returns true, including for items not handled here.
		switch(item.getItemId()){
			case R.id.mnuHelp:
				Log.d("kiguchiprjx", "menu ==> mnuHelp");
				// DISPLAY_MODE HELP makes DisplayActivity show the help text instead of the about
				// text.
				intent = new Intent(getActivity(), DisplayActivity.class);
				intent.putExtra("DISPLAY_MODE", "HELP");
				startActivity(intent);
				break;

			case R.id.menuExtSetting:
				Log.d("kiguchiprjx", "menu ==> menuExtSetting");
				intent = new Intent(getActivity(), PrefarencesActivity.class);
				startActivityForResult(intent, 2);
				break;

			case R.id.menuKiguchiWeb:
				uri = Uri.parse(getString(R.string.kiguchiweb_url));
				intent = new Intent(Intent.ACTION_VIEW, uri);
				// startActivity throws ActivityNotFoundException when no installed app can open
				// the link; the toast is shown instead of a crash.
				try {
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getActivity(), getString(R.string.msg_kiguchiweb_abort), Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.menuGooglePlay:
				uri = Uri.parse(getString(R.string.store_url));
				intent = new Intent(Intent.ACTION_VIEW, uri);
				try{
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getActivity(), getString(R.string.msg_playstore_abort), Toast.LENGTH_SHORT).show();
				}
				break;
		}

		return true;
	}



	//********** ダイアログ(AppCompat版) **********
	public static class FirstRunDialog extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// FirstRunDialog is static, so the framework can recreate it after a configuration
			// change; its button has no listener and only dismisses the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle(getString(R.string.main_1stmsg_title));
			builder.setMessage(getString(R.string.main_1stmsg_msg));
			builder.setPositiveButton(getString(R.string.main_1stmsg_button), null);

			return builder.create();
		}
	}
}
