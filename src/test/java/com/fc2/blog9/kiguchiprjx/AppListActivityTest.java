/*
 * Robolectric tests run AppListActivity against a fake package manager that holds three launcher
 * apps with mixed-case labels. They check how the app list is read, sorted, stored, restored,
 * searched and handed back to the caller. Each test calls open, which builds the activity through
 * setup and then runs background threads and the main looper until a new adapter is set and the
 * progress dialog is hidden. The helpers labels, click and confirm find rows by their shown label,
 * so a test's expectations follow the list order rather than fixed positions.
 */
package com.fc2.blog9.kiguchiprjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fc2.blog9.zze128.frndkiguchiprjx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {
    /**
     * open sets controller, activity and list, and every helper below reads them, so open must run
     * before any helper.
     */
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<AppListActivity> controller;
    AppListActivity activity;
    ListView list;

    /** Registers a launcher activity with Robolectric's PackageManager. */
    void register(String label, String packageName) {
        // The class name is the package plus ".Main". Tests later expect that name in the ACTIVITY
        // extra, and remove this exact component to make starting the app fail.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // The label is set as a non-localized label, so the list shows it exactly as given,
        // including lower-case starts such as "notes".
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component).nonLocalizedLabel = label;
        // A MAIN action with a LAUNCHER category lets a launcher-intent query find this component.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        // A 4x4 bitmap gives each app a non-null icon, which the row's icon view is checked for.
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
    }

    @Before
    public void registerApps() {
        // The labels mix case on purpose. A case-insensitive sort gives "banana Bread",
        // "Calendar", "notes"; a plain sort would put "Calendar" first, because capitals come
        // before lower-case letters.
        register("notes", "com.example.notes");
        register("Calendar", "com.example.calendar");
        register("banana Bread", "com.example.banana");
    }

    /**
     * The EXECFIRST extra is passed through to the activity. Waiting with a null old adapter
     * accepts the first adapter that gets set.
     */
    void open(boolean execFirst) {
        controller = Robolectric.buildActivity(AppListActivity.class,
                new Intent(app, AppListActivity.class).putExtra("EXECFIRST", execFirst)).setup();
        activity = controller.get();
        list = activity.findViewById(android.R.id.list);
        waitForNewAdapter(null);
    }

    /** Lets the background threads and the main looper run until done holds, for 5 s at most. */
    static void idleUntil(BooleanSupplier done) {
        // 500 rounds of 10 ms cap the wait at about 5 s. The condition is checked before each
        // round, so nothing is idled when it already holds. A timeout ends quietly, and the
        // assertions that follow then report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into an assertion failure, so the test stops instead of
                // going on with half-loaded state.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void waitForNewAdapter(ListAdapter old) {
        // Adapters are compared by identity. The check needs a dialog to have been shown already,
        // which the progress dialog is expected to be.
        idleUntil(() -> list.getAdapter() != old && !ShadowDialog.getLatestDialog().isShowing());
    }

    List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The label is the item's toString, so the adapter's items must render as their app
            // label.
            labels.add(list.getAdapter().getItem(i).toString());
        }
        return labels;
    }

    void click(String label) {
        // indexOf gives -1 for an absent label, so callers must pass a label that is in the list.
        int position = labels().indexOf(label);
        // A fresh row view is built for the click and the id is 0. Idling afterwards runs whatever
        // the click listener posted, such as a dialog or finish.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listIsReadSortedIgnoringCaseAndStoredWhileProgressShows() {
        open(false);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog must appear among the shown dialogs and be dismissed by the end of
        // the load.
        assertTrue(ShadowDialog.getShownDialogs().contains(progress));
        assertFalse(progress.isShowing());
        // The fourth entry is not one of the three registered apps, yet it sorts among them with
        // case ignored.
        assertEquals("[banana Bread, Calendar, Friend Icons, notes]", labels().toString());
        View row = list.getAdapter().getView(labels().indexOf("notes"), null, list);
        assertEquals("com.example.notes", ((TextView) row.findViewById(R.id.txvPackageName)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.imvIcon)).getDrawable());
        // The saved list text is only checked for a registered package name, not for its format.
        assertTrue(app.getSharedPreferences("PREF_APPINFO", 0).getString("KEY_APPINFO", "").contains("com.example.calendar"));
    }

    @Test
    public void nextOpeningRestoresTheStoredListAndReloadAfterAPauseReadsItAndItsIcons() {
        open(false);
        // The first activity is torn down before a new app is registered. The second open
        // therefore comes from the stored list, which lacks that app.
        controller.pause().stop().destroy();
        register("Zither", "com.example.zither");
        open(false);
        assertFalse(labels().contains("Zither"));

        controller.pause().resume();
        // The current adapter is kept so that the wait after the reload menu only ends when a
        // different adapter replaces it.
        ListAdapter old = list.getAdapter();
        shadowOf(activity).clickMenuItem(R.id.mnuAppListReload_icon);
        waitForNewAdapter(old);
        assertTrue(labels().contains("Zither"));
        // The icon thread that the reload starts isn't stopped by the earlier pause.
        idleUntil(() -> activity.appLoader.getIcon(3) != null);
        assertNotNull(activity.appLoader.getIcon(3));
    }

    @Test
    public void unreadableStoreShowsError() {
        // An unparsable stored value forces the read of the saved list to fail on open.
        app.getSharedPreferences("PREF_APPINFO", 0).edit().putString("KEY_APPINFO", "{broken").commit();
        open(false);
        assertEquals(app.getString(R.string.msg_err_appinfo1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersByLabelAndEmptyQueryClearsIt() {
        open(false);
        // The search view is the action view of the search item in the toolbar's menu.
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar1)).getMenu().findItem(R.id.mnuAppListSearch_icon).getActionView();
        // The first hint is the initial one. After the query is cleared, the test only checks that
        // the hint is some entry of the same array.
        assertEquals(app.getResources().getStringArray(R.array.menu_applist_search_hint)[0], search.getQueryHint().toString());
        search.setQuery("cal", false);
        // Filtering may finish later, so the test waits on the count. The lower-case "cal"
        // matching "Calendar" shows the match ignores case.
        idleUntil(() -> list.getCount() == 1);
        assertEquals("Calendar", list.getItemAtPosition(0).toString());
        assertEquals(1, list.getCount());
        search.setQuery("", false);
        idleUntil(() -> list.getCount() == 4);
        assertEquals(4, list.getCount());
        List<String> hints = Arrays.asList(app.getResources().getStringArray(R.array.menu_applist_search_hint));
        assertTrue(hints.contains(search.getQueryHint().toString()));
    }

    @Test
    public void upFinishesAndFirstOpeningShowsReloadHint() {
        open(true);
        // An extra idle lets the first-opening hint be posted before the view tree is searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(contains(activity.getWindow().getDecorView(), app.getString(R.string.msg_reload)));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given string;
     * partial matches don't count.
     */
    static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void uncheckedBoxReturnsThePickAtOnceAndIsKept() {
        open(false);
        CheckBox test = activity.findViewById(R.id.chkAppTest);
        // The test checkbox starts checked. Unchecking it makes a row click return the pick
        // without a confirmation dialog.
        assertTrue(test.isChecked());
        test.setChecked(false);
        click("notes");
        assertTrue(activity.isFinishing());
        // Result code 100 is the value the caller side treats as a successful pick.
        assertEquals(100, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("com.example.notes.Main", result.getStringExtra("ACTIVITY"));
        assertEquals("notes", result.getStringExtra("APPLABEL"));
        // Only pause runs on the first activity before the second open, yet the unchecked state is
        // still expected on reopening.
        controller.pause();
        open(false);
        assertFalse(((CheckBox) activity.findViewById(R.id.chkAppTest)).isChecked());
    }

    AlertDialog confirm(String label) {
        click(label);
        // The dialog lives in the framework fragment manager under the tag "dialog", not in the
        // support one.
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        assertNotNull(fragment);
        return (AlertDialog) fragment.getDialog();
    }

    static void press(AlertDialog dialog, int button) {
        // Idling after the click runs the button's handler work that the dialog posts to the main
        // looper.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkedBoxAsksFirstAndYesReturnsThePick() {
        open(false);
        AlertDialog dialog = confirm("Calendar");
        assertTrue(dialog.isShowing());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
        // The positive answer returns the package under PACKAGE, alongside the same result code as
        // the unchecked path.
        assertEquals("com.example.calendar", shadowOf(activity).getResultIntent().getStringExtra("PACKAGE"));
    }

    @Test
    public void testButtonStartsTheAppOrReportsFailureAndCancelCloses() {
        open(false);
        press(confirm("notes"), AlertDialog.BUTTON_NEGATIVE);
        // The negative button starts the chosen app rather than returning it.
        assertEquals("com.example.notes.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With activity checking on, starting an activity that no longer resolves throws in
        // Robolectric. Removing the calendar component makes its start fail, which must show the
        // launch-error toast.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.calendar", "com.example.calendar.Main"));
        press(confirm("Calendar"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.msg_err_appexec), ShadowToast.getTextOfLatestToast());

        AlertDialog dialog = confirm("notes");
        // The neutral button only closes the dialog. The activity stays open for another pick.
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
