/*
 * Robolectric tests cover MainActivity's start-up paths: the confirmation screen on a first start,
 * and the main screen once a character is saved. They also check the character spinner, header
 * changes on resume, saving the selection on pause, forced Japanese texts and the install note
 * window. start writes default preferences, builds the activity and drains the main looper.
 * Preferences persist across starts within one test, so a later start with no arguments still sees
 * values written earlier.
 */
package com.fc2.blog9.kiguchiprjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fc2.blog9.zze128.frndkiguchiprjx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** Starts MainActivity as the launcher does, with the given preferences set first. */
    static ActivityController<MainActivity> start(Object... prefs) {
        android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (int i = 0; i < prefs.length; i += 2) {
            if (prefs[i + 1] instanceof Boolean) {
                editor.putBoolean((String) prefs[i], (Boolean) prefs[i + 1]);
            } else {
                editor.putString((String) prefs[i], (String) prefs[i + 1]);
            }
        }
        editor.commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static MainFragment mainFragment(MainActivity activity) {
        // Looked up by tag in the support fragment manager. It is null while the confirmation
        // screen is shown.
        return (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("MainFragment");
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(Locale.ENGLISH);
    }

    @Test
    public void firstStartAsksForConfirmationAndOkShowsMainScreenWithFirstRunDialog() {
        // No preferences means a first start, so the content area holds the confirmation fragment
        // instead of the main one.
        MainActivity activity = start().get();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.btnUserConfirmOK));
        assertNull(mainFragment(activity));
        activity.findViewById(R.id.btnUserConfirmOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MainFragment fragment = mainFragment(activity);
        assertTrue(fragment.isResumed());
        Toolbar toolbar = activity.findViewById(R.id.toolbar1);
        assertEquals(app.getString(R.string.app_name_long), toolbar.getTitle());
        // The app-name field starts disabled on the main screen.
        assertFalse(activity.findViewById(R.id.edtAppName).isEnabled());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog.getDialog().isShowing());
        TextView message = dialog.getDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.main_1stmsg_msg), message.getText().toString());
        // The press helper from the app-list tests clicks the button and idles. The dialog
        // fragment is gone afterwards.
        AppListActivityTest.press((android.support.v7.app.AlertDialog) dialog.getDialog(), Dialog.BUTTON_POSITIVE);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void cancelEndsTheActivity() {
        MainActivity activity = start().get();
        activity.findViewById(R.id.btnUserConfirmCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedCharacterOpensMainScreenOnItWithoutFirstRunDialog() {
        // A saved character name skips the confirmation screen and selects its spinner entry, here
        // the third.
        MainActivity activity = start("SELFLEETGIRL", "Chiyo").get();
        assertNull(activity.findViewById(R.id.btnUserConfirmOK));
        Spinner spinner = activity.findViewById(R.id.spnFleetGirl);
        assertEquals(2, spinner.getSelectedItemPosition());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void spinnerRowsShowNameTypeIconAndNewBadgeOnlyForFlaggedEntries() {
        Spinner spinner = start("SELFLEETGIRL", "Akari").get().findViewById(R.id.spnFleetGirl);
        // Drop-down rows are built directly for positions 0 and 2 to compare the badge on an
        // unflagged and a flagged entry.
        View plain = spinner.getAdapter().getDropDownView(0, null, spinner);
        View flagged = spinner.getAdapter().getDropDownView(2, null, spinner);
        assertEquals("Akari", ((TextView) plain.findViewById(R.id.txvSpnFleetGirl)).getText().toString());
        assertEquals("Destroyer", ((TextView) plain.findViewById(R.id.txvSpnShipType)).getText().toString());
        assertNotNull(((ImageView) plain.findViewById(R.id.imgSpnIcon)).getDrawable());
        // The badge is INVISIBLE, not GONE, on plain rows, so those rows keep the badge's space in
        // their layout.
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.txvSpnNewIcon).getVisibility());
        assertEquals(View.VISIBLE, flagged.findViewById(R.id.txvSpnNewIcon).getVisibility());
        assertEquals("Akari", ((TextView) spinner.getSelectedView().findViewById(R.id.txvSpnFleetGirl)).getText().toString());
    }

    @Test
    public void headerChangesOnLaterResumesOnlyInVariableMode() {
        ActivityController<MainActivity> controller = start("SELFLEETGIRL", "Akari");
        TextView header = controller.get().findViewById(R.id.txvHeaderMsg);
        String first = header.getText().toString();
        controller.pause().resume();
        List<String> guides = Arrays.asList(app.getResources().getStringArray(R.array.guide_msg));
        assertTrue(guides.contains(header.getText().toString()));
        List<String> titles = Arrays.asList(app.getResources().getStringArray(R.array.app_titles));
        CharSequence title = ((Toolbar) controller.get().findViewById(R.id.toolbar1)).getTitle();
        assertTrue(titles.contains(title.toString()) || title.equals(app.getString(R.string.app_name_long)));
        // After a resume the header must show a different guide message from the first one.
        assertNotEquals(first, header.getText().toString());

        // Only VARIABLE is written here. The character saved by the first start is still stored,
        // so this start also reaches the main screen.
        controller = start("VARIABLE", false);
        header = controller.get().findViewById(R.id.txvHeaderMsg);
        controller.pause().resume();
        assertEquals(first, header.getText().toString());
    }

    @Test
    public void pauseSavesTheChosenCharacterForTheNextStart() {
        ActivityController<MainActivity> controller = start("SELFLEETGIRL", "Akari");
        ((Spinner) controller.get().findViewById(R.id.spnFleetGirl)).setSelection(1);
        controller.pause().stop().destroy();
        assertEquals("Botan", PreferenceManager.getDefaultSharedPreferences(app).getString("SELFLEETGIRL", null));
        Spinner spinner = start().get().findViewById(R.id.spnFleetGirl);
        assertEquals(1, spinner.getSelectedItemPosition());
    }

    @Test
    public void forcedJapaneseSwitchesTheScreensToJapanese() {
        MainActivity activity = start("FORCEJAPANESE", true).get();
        // With FORCEJAPANESE on, both the confirmation buttons and the main screen's buttons show
        // Japanese texts.
        assertEquals("キャンセル", ((Button) activity.findViewById(R.id.btnUserConfirmCancel)).getText().toString());
        activity.findViewById(R.id.btnUserConfirmOK).performClick();
        assertEquals("ショートカットを作成", ((Button) activity.findViewById(R.id.btnIconMake)).getText().toString());
    }

    @Test
    public void installNoteShowsOnlyDuringTheFirstFourteenDays() throws Exception {
        // The mutable package info lets the test set firstInstallTime directly before each start.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The long arithmetic keeps the offset exact: 13 days is 1,123,200,000 ms, inside the
        // note's window, while 15 days is outside it.
        info.firstInstallTime = System.currentTimeMillis() - 13L * 24 * 60 * 60 * 1000;
        assertEquals(View.VISIBLE, start("SELFLEETGIRL", "Akari").get().findViewById(R.id.txvInstallNote).getVisibility());
        info.firstInstallTime = System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000;
        // A start with no arguments still finds the character saved by the first start, so the
        // main screen with the note is shown.
        assertEquals(View.GONE, start().get().findViewById(R.id.txvInstallNote).getVisibility());
    }
}
