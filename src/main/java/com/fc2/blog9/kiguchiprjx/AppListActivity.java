/*
 * Activity that shows installed apps in a searchable list and returns the tapped app's label,
 * package and class name to its caller. A background load thread reads the stored app list,
 * rebuilding and saving it when the store holds zero entries, fills the adapter, and posts
 * setAdapter to the UI thread through the handler. A second thread waits for that load thread to
 * finish and then loads icons, unless a pause sets stopRequested first. Both threads are started
 * from onCreate and from the reload menu item, always list load first, because the icon thread
 * reads loadThread.
 */
package com.fc2.blog9.kiguchiprjx;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fc2.blog9.zze128.frndkiguchiprjx.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Random;

public class AppListActivity extends AppCompatActivity implements
		TextView.OnEditorActionListener, SearchView.OnQueryTextListener {
	private CheckBox testCheckBox;
	private ListView listView;
	/**
	 * Static so the icon thread can pass an application context to loadIcons without holding this
	 * activity.
	 */
	static Context appContext;
	private ArrayList<AppListItem> itemList;

	private AppListAdapter adapter;

	/**
	 * Assigned on the load thread in displayList and read by the icon thread and by onPause and
	 * the reload menu item, so it stays null until the first load reaches it.
	 */
	AppInfoManager appLoader;
	private Handler handler; // UI操作のためのハンドラ
	private SearchView searchView;
	/**
	 * Written on the UI thread (onPause, startIconLoad) and polled by the icon thread to end its
	 * wait or skip icon loading.
	 */
	private boolean stopRequested;
	/**
	 * The icon thread checks isAlive on this to know when the list is filled, so it must be
	 * assigned before startIconLoad runs.
	 */
	private Thread loadThread;
	private boolean execFirst = false;

	Settings testStore;

	/**
	 * Static, so the scroll position recorded in onPause survives this activity being recreated
	 * within the same process.
	 */
	static int savedListPos; // リストの場所を保持
	static int savedListTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("AppListActivity", "*** onCreate ***");
		setContentView(R.layout.applist_main);

		// リスト部分の取得・準備
		listView = findViewById(android.R.id.list);
		testCheckBox = findViewById(R.id.chkAppTest);

		Toolbar toolbar = findViewById(R.id.toolbar1);
		toolbar.setTitle(R.string.app_name_applist);
		setSupportActionBar(toolbar); // v7supportのsetSupportActionBarは必要
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Intent iRet = getIntent();
		execFirst = iRet.getBooleanExtra("EXECFIRST", false); // 引数から取得
		Log.d("AppListActivity", "*** mExecFirst = " + execFirst);

		// The checkbox is only ever unchecked from the stored setting, so a true setting leaves
		// the checked state the layout gives it.
		testStore = new Settings();
		testStore.loadSetting(this);
		// 保存された「実機テスト」の状態をチェックボックスに反映
		if (!testStore.isAppTest()) {
			testCheckBox.setChecked(false);
		}

		AppListActivity.appContext = getApplicationContext();
		// Created on the UI thread, so runnables posted from the load thread run on the UI thread.
		handler = new Handler();

		if (savedInstanceState == null) {
			Log.d("AppListActivity", "*** savedInstanceState null ***");

		}
		// リスト用アイテムの初期化
		itemList = new ArrayList<AppListItem>();
		// 一覧取得用のアダプタを生成
		adapter = new AppListAdapter(this, itemList);

		// 別のスレッドでリストをセットする
		startListLoad();

		// The empty view shows while no adapter is set, which covers the whole load time.
		listView.setEmptyView(findViewById(R.id.empty));
		listView.setOnItemClickListener(itemClickListener);

		// アイコンの設定　別スレッドで実行
		Log.d("AppListActivity", "*** heavyProcessIconSet() Exec ***");
		// Must follow startListLoad: the icon thread spins on loadThread.isAlive(), and loadThread
		// is only assigned there.
		startIconLoad();

		// メッセージ表示
		if (this.execFirst) {
			// EXECFIRST is read from the launching intent; when true, a reload hint is shown once
			// the layout is up.
			Snackbar
					.make(listView, R.string.msg_reload, Snackbar.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("AppListActivity", "*** onResume ***");
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.d("AppListActivity", "onPause");

		// 「実機テスト」のチェック状態を保存
		testStore.setAppTest(testCheckBox.isChecked());
		// Saved on every pause, so the checkbox state persists even when the activity ends without
		// a selection.
		testStore.saveSetting();

		// 別スレッドの処理を終わらせる
		stopRequested = true;
		if (appLoader != null) { // the load thread may not have made it yet
			appLoader.abortIconLoad();
		}

		// 画面が消える前にリストの位置を記録
		if (listView.getChildAt(0) == null) { // リストが無いとこれを指定すると落ちる
			// With no visible row (empty or unfilled list) the position resets to the top instead
			// of reading a null child's offset.
			savedListPos = 0;
			savedListTop = 0;
		} else if (!listView.hasTextFilter()) {
			// Skipped while a text filter is active, since positions then refer to the filtered
			// list; the last unfiltered position is kept.
			savedListPos = listView.getFirstVisiblePosition();
			savedListTop = listView.getChildAt(0).getTop();
		}
		Log.d("AppListActivity", "mListView.hasTextFilter()="
				+ listView.hasTextFilter());
		Log.d("AppListActivity", "mListView.getFirstVisiblePosition()="
				+ savedListPos + " Top=" + savedListTop);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.applist_options, menu); //メニューの項目を追加

		// ToolbarのSearchViewを設定
		Toolbar toolbar = findViewById(R.id.toolbar1);
		// The SearchView is looked up in the toolbar's menu after inflation, so the search item
		// must exist in applist_options.
		searchView = (SearchView) toolbar.getMenu()
				.findItem(R.id.mnuAppListSearch_icon).getActionView();
		searchView.setQueryHint(searchHint(true));
		searchView.setSubmitButtonEnabled(false);
		searchView.setOnQueryTextListener(this);
		// Enables ListView filtering, which onQueryTextChange drives through setFilterText.
		listView.setTextFilterEnabled(true);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mnuAppListReload_icon:
			Log.d("AppListActivity", "menu ==> mnuAppListReload");
			// Uses the appLoader created by the previous load thread; positions reset so the
			// rebuilt list opens at the top.
			appLoader.clearAppInfo(this); // アプリリストの削除

			savedListPos = 0; // リストの場所を初期化
			savedListTop = 0;

			// リスト用アイテムの初期化
			itemList = new ArrayList<AppListItem>();
			// 一覧取得用のアダプタを生成
			adapter = new AppListAdapter(this, itemList);

			// 別のスレッドでリストをセットする
			startListLoad();

			// アイコンの設定　別スレッドで実行
			startIconLoad();

			break;

		case android.R.id.home: // アプリアイコン
			Log.d("AppListActivity", "menu ==> home");
			finish();
			break;

		}
		// Both handled cases still fall through to the superclass, which returns its own result
		// rather than true.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("AppListActivity", "onSaveInstanceState()");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.d("AppListActivity", "onRestoreInstanceState()");
	}

	// 検索文字列の確定時
	@Override
	public boolean onQueryTextSubmit(String query) {
		Log.d("AppListActivity", "*** onQueryTextSubmit ***");
		// Returning false leaves submit handling to the SearchView; filtering already happens on
		// each text change.
		return false;
	}

	// 検索文字列の変更時
	@Override
	public boolean onQueryTextChange(String newText) {
		Log.d("AppListActivity", "*** onQueryTextChange ***");
		// An empty query removes the filter and picks a random hint for the next search.
		if (TextUtils.isEmpty(newText)) {
			listView.clearTextFilter();
			searchView.setQueryHint(searchHint(false));
		} else {
			listView.setFilterText(newText);
		}
		// True marks the change as handled by this listener.
		return true;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	/**
	 * アイテムをリストに登録する
	 */
	private void loadItems(AppListAdapter _adapter) {

		AppListItem wItem;
		Log.d("AppListActivity", "*** itemset2 ***");
		// Builds one item per index from 0 to getCount() minus 1; a count of zero leaves the
		// adapter empty.
		int wMaxNo = appLoader.getCount();

		for (int i = 0; i < wMaxNo; i++) {

			wItem = new AppListItem();
			wItem.setLabel(appLoader.getLabel(i));
			wItem.setPackageName(appLoader.getPackageName(i));
			wItem.setClassName(appLoader.getClassName(i));

			wItem.setIcon(appLoader.getIcon(i));
			// The bitmap starts null; the icon thread fills icons after this list is built.
			wItem.setIconBitmap((Bitmap) null);
			_adapter.add(wItem);
		}

		// Sorted by label ignoring case, e.g. "apple" before "Banana" before "camera".
		_adapter.sort(new AppLabelComparator());

		Log.d("AppListActivity", "*** itemset3 終了***");
	}

	// アプリ一覧の表示部分の重い処理
	private void displayList() {
		Log.d("AppListActivity", "*** listDisplay ***");

		// アプリ情報の読み込み
		appLoader = new AppInfoManager();
		// Runs on the load thread. A count of zero means nothing stored, so the list is rebuilt
		// from the system, saved, and read back through a fresh AppInfoManager.
		int wCnt = appLoader.loadAppInfo(this);
		if (wCnt == 0) { // プリファレンスに無ければ取得しなおして、プリファレンスに保存
			Log.d("AppListActivity", "プリファレンス0件 アプリ一覧取得し直し");

			appLoader.reloadAppInfo(this); // アプリ一覧の取得
			appLoader.saveAppInfo(this); // アプリ情報の保存

			// AppInfoManager再構築
			appLoader = new AppInfoManager();
			// If the reread still yields zero, a toast is shown and no adapter is set;
			// startListLoad still dismisses the progress dialog afterwards.
			if (appLoader.loadAppInfo(this) == 0) {
				Toast.makeText(this, R.string.msg_err_appinfo2,
						Toast.LENGTH_SHORT).show();
				Log.d("AppListActivity", "appInfoAcc アプリ一覧取得失敗");
				return;
			}

		} else { // プリファレンスから取得
			Log.d("AppListActivity", "プリファレンスからアプリ一覧を取得 " + wCnt + "件");
		}

		Log.d("AppListActivity", "*** itemset St ***");
		loadItems(adapter);
		Log.d("AppListActivity", "*** itemset En ***");

		// ListViewにAdapterをセットするのはUIスレッドじゃないとエラーになる
		handler.post(new Runnable() {
			@Override
			public void run() {
				System.out.println("listDisplay run");
				Log.d("AppListActivity", "*** mListView.setAdapter ***");
				// Posted because setting the adapter must happen on the UI thread, while this
				// method runs on the load thread.
				listView.setAdapter(adapter);

				// Restores the row index and pixel offset recorded in onPause, e.g. position 12
				// with top -40 puts row 12 forty pixels above the list's top edge.
				listView.setSelectionFromTop(savedListPos, savedListTop);
				Log.d("AppListActivity", "*** mListView *** savListPos="
						+ savedListPos + " savListTop=" + savedListTop);
				Log.d("AppListActivity", "*** mListView.setAdapter End ***");
			}
		});
	}

	/**
	 * アプリ一覧にラベルのソート用
	 */
	public class AppLabelComparator implements Comparator<AppListItem> {
		@Override
		public int compare(AppListItem a, AppListItem b) {

			// Maps compareToIgnoreCase onto -1, 0 or 1; "Mail" and "mail" give 0, so their order
			// after sort depends on the sort's stability.
			String label1 = a.getLabel().toString();
			String label2 = b.getLabel().toString();

			// 大文字、小文字の違いを無視して比較
			if (label1.compareToIgnoreCase(label2) > 0) {
				return 1;
			} else if (label1.compareToIgnoreCase(label2) == 0) {
				return 0;
			} else { // label2 > label1
				return -1;
			}
		}
	}

	/**
	 * アプリリスト・クリックのイベントリスナ
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is resolved through the adapter, so with a filter active it selects
			// from the filtered items.
			AppListItem clickedItem = adapter.getItem(position);

			Log.d("AppListActivity", "行ポジション=" + position + "(id=" + id + "):"
					+ clickedItem.getLabel() + "*" + clickedItem.getPackageName()
					+ "*" + clickedItem.getClassName());

			// 「実機テスト」のチェックが入っているかどうかで処理を変える
			if (testCheckBox.isChecked()) {
				// ダイアログを表示して、テストの場合はそのActivityを起動する
				android.app.FragmentManager manager = getFragmentManager();
				android.app.DialogFragment newFragment = new AppConfirmDialog();
				// Bundleにデータを設定
				Bundle args = new Bundle();
				// The label, package and class are passed as fragment arguments so the dialog can
				// rebuild its buttons if it is recreated.
				args.putString("APPLABEL", (String) clickedItem.getLabel());
				args.putString("PACKAGE", (String) clickedItem.getPackageName());
				args.putString("ACTIVITY", (String) clickedItem.getClassName());
				newFragment.setArguments(args);

				// ダイアログ起動
				newFragment.show(manager, "dialog");

			} else {
				Intent intent = new Intent();
				intent.putExtra("APPLABEL", clickedItem.getLabel()); // 応答データ
				intent.putExtra("PACKAGE", clickedItem.getPackageName());
				intent.putExtra("ACTIVITY", clickedItem.getClassName());
				// Result code 100 with APPLABEL, PACKAGE and ACTIVITY extras is the reply the
				// caller receives on finish.
				setResult(100, intent); // 第1引数はパラメータ(固定)
				finish(); // このタイミングでmainへのデータ送信
			}

		}
	};

	/**
	 * ダイアログのイベントリスナ
	 */
	public static class AppConfirmDialog extends android.app.DialogFragment {

		/**
		 * ダイアログの初期表示を行う
		 */
		@Override
		public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
			Log.d("KiguchiPrjX", "*** onCreateDialog ***");
			// 選択されたアプリ名の取得
			Bundle args = getArguments();
			// "???" stands in for any argument that is missing from the bundle.
			String title = args.getString("APPLABEL", "???");

			// ダイアログの生成
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			// ダイアログの設定
			builder.setTitle(getString(R.string.applist_diag_title));
			builder.setMessage(getString(R.string.applist_diag_msg) + "\n: "
					+ title);

			// Confirm: sends the same result code 100 and extras as a direct tap, then closes the
			// dialog and the list activity.
			builder.setPositiveButton(
					getString(R.string.applist_diag_button_yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Yesをクリックしたときの処理
							Bundle args = getArguments();
							String wLabel = args.getString("APPLABEL", "???");
							String wPkg = args.getString("PACKAGE", "???");
							String wClz = args.getString("ACTIVITY", "???");
							Log.d("KiguchiPrjX", "決定　" + wLabel + "/" + wPkg
									+ "/" + wClz);

							Intent intent2 = new Intent();
							intent2.putExtra("APPLABEL", wLabel); // 応答データ
							intent2.putExtra("PACKAGE", wPkg);
							intent2.putExtra("ACTIVITY", wClz);
							getActivity().setResult(100, intent2); // （固定）

							dismiss();
							getActivity().finish();
						}
					});

			builder.setNegativeButton(
					getString(R.string.applist_diag_button_test),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// テストをクリックしたときの処理
							Bundle args = getArguments();
							String wPkg = args.getString("PACKAGE", "???");
							String wClz = args.getString("ACTIVITY", "???");

							Intent intent3 = new Intent();
							// Targets the chosen activity directly by package and class name so it
							// can be launched as a test.
							intent3.setClassName(wPkg, wClz);

							// A failed launch shows a toast and the dialog still closes, leaving
							// the list open for another choice.
							try {
								// Try to launch the other application with our
								// custom intent
								startActivityForResult(intent3, 111);
							} catch (android.content.ActivityNotFoundException e) {
								Toast.makeText(getActivity(),
										R.string.msg_err_appexec,
										Toast.LENGTH_LONG).show();
								Log.d("KiguchiPrjX", "Activity実行時エラー（Activityが見つからない）："
										+ e.toString());
							} catch (Exception e) {
								Toast.makeText(getActivity(),
										R.string.msg_err_appexec,
										Toast.LENGTH_LONG).show();
								Log.d("KiguchiPrjX", "Activity実行時エラー（その他エラー）："
										+ e.toString());
							}

							dismiss();
						}
					});

			builder.setNeutralButton(getString(R.string.applist_diag_button_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismiss();
						}
					});

			// Back cancels the dialog, while onActivityCreated stops touches outside it from doing
			// so.
			builder.setCancelable(true);

			return builder.create();
		}

		// アクティビティ生成直後の処理（View操作等）
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			Log.d("KiguchiPrjX", "*** onActivityCreated ***");

			// ダイアログの外をタッチしても閉じない設定
			getDialog().setCanceledOnTouchOutside(false);
		}

		// 非表示になるタイミングの処理
		@Override
		public void onPause() {
			super.onPause();
			Log.d("KiguchiPrjX", "DialogCtrl onPause");
			// The dialog is dismissed on every pause, so it never survives leaving the screen,
			// including during a test launch.
			dismiss();
		}
	} // ここまでDialogFragment

	// 検索欄のヒント文字列を返す
	private String searchHint(boolean first) {

		String wArray[] = getResources().getStringArray(
				R.array.menu_applist_search_hint);
		Random rand = new Random();
		String wLabelHeaderMsg = getResources().getString(
				R.string.main_layout_labelHeaderMsg);
		// Gives the first hint on the first call; otherwise a random index, e.g. with three hints
		// index 0, 1 or 2.
		wLabelHeaderMsg = wArray[first ? 0 : rand.nextInt(wArray.length)];

		return wLabelHeaderMsg;
	}

	// 別のスレッドでリストをセットする
	private void startListLoad() {
		Log.d("AppListActivity", "*** heavyProcess ***");
		// The spinner cannot be cancelled, so the list stays blocked until the load thread
		// dismisses it.
		final ProgressDialog progress = new ProgressDialog(this);

		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(getResources().getString(R.string.msg_progress));
		progress.setCancelable(false);
		progress.show();

		loadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				System.out.println("別スレッド");
				// Toasts from the load, such as a stored list that can't be read, need a Looper here.
				Looper.prepare();
				Log.d("AppListActivity", "*** listDisplay St ***");
				displayList();
				// Reached whether displayList filled the list or returned early after failing.
				progress.dismiss();
				Log.d("AppListActivity", "*** listDisplay En ***");
			}
		});
		loadThread.start();
	}

	// アイコンの設定　別スレッドで実行
	private void startIconLoad() {
		stopRequested = false; // a pause since the last load has set it
		new Thread(new Runnable() {
			@Override
			public void run() {

				Log.d("AppListActivity", "*** heavyProcessIconSet ***");

				// リストのセットが終わるか、中断されるまで待つ
				while (loadThread.isAlive() && !stopRequested) {
				}
				// A pause during loading ends the wait and skips icon loading; a later reload
				// restarts it.
				if (stopRequested) {
					Log.d("AppListActivity", "*** heavyProcessIconSet Abort ***");
				} else {
					Log.d("AppListActivity", "*** Icon-thred St ***");
					// Only runs after the load thread has finished, so appLoader is already the
					// manager that filled the list.
					appLoader.loadIcons(AppListActivity.appContext);
					Log.d("AppListActivity", "*** Icon-thred En ***");
				}
			}
		}).start();
	}

}
