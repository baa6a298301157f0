/*
 * Robolectric tests cover making shortcuts from the main screen. choose clicks the app button and
 * answers the app-list request with a result, standing in for AppListActivity. Making a shortcut
 * then pins it through ShortcutManager, whose shadow records the pins. RefusingShortcutManager
 * replaces that shadow in one test so every pin request is refused. The legacy path,
 * ShortcutUtils.installShortcut, is checked through the broadcasts the application records.
 */
package com.fc2.blog9.kiguchiprjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fc2.blog9.zze128.frndkiguchiprjx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowShortcutManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set as the notes app's icon before each test, so the app button can be checked to show this
     * exact bitmap.
     */
    final Bitmap notesIcon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /** A launcher that refuses every pin request. */
    @Implements(ShortcutManager.class)
    public static class RefusingShortcutManager extends ShadowShortcutManager {
        @Implementation
        @Override
        protected boolean requestPinShortcut(ShortcutInfo shortcut, IntentSender sender) {
            return false;
        }
    }

    @Before
    public void openMainScreen() {
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.notes", new BitmapDrawable(app.getResources(), notesIcon));
        controller = MainActivityTest.start("SELFLEETGIRL", "Akari");
        activity = controller.get();
    }

    /** Clicks the app button and answers as AppListActivity does; returns the request sent. */
    Intent choose(int resultCode) {
        activity.findViewById(R.id.imbAppSelect).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The extras use the same keys AppListActivity returns: APPLABEL, PACKAGE and ACTIVITY.
        Intent data = new Intent().putExtra("APPLABEL", "Notes").putExtra("PACKAGE", "com.example.notes")
                .putExtra("ACTIVITY", "com.example.notes.Main");
        shadowOf(activity).receiveResult(request, resultCode, data);
        return request;
    }

    List<ShortcutInfo> pinned() {
        return app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }

    @Test
    public void choosingAnAppFillsTheNameAndIconAndSurvivesRecreation() {
        Intent request = choose(100);
        assertEquals(AppListActivity.class.getName(), request.getComponent().getClassName());
        // The first request asks the list to treat its opening as the first one; the next request
        // asks it not to.
        assertTrue(request.getBooleanExtra("EXECFIRST", false));
        EditText name = activity.findViewById(R.id.edtAppName);
        assertEquals("Notes", name.getText().toString());
        assertTrue(name.isEnabled() && name.isFocused());
        // The cursor sits at 5, the length of "Notes", so it lands just after the filled-in name.
        assertEquals(5, name.getSelectionStart());
        assertSame(notesIcon, ((BitmapDrawable) ((ImageButton) activity.findViewById(R.id.imbAppSelect)).getDrawable()).getBitmap());

        activity.findViewById(R.id.imbAppSelect).performClick();
        assertFalse(shadowOf(activity).getNextStartedActivityForResult().intent.getBooleanExtra("EXECFIRST", true));

        // After recreation the field is still enabled, and the pinned target still names the
        // chosen activity, so the choice survives.
        activity = controller.recreate().get();
        name = activity.findViewById(R.id.edtAppName);
        assertTrue(name.isEnabled());
        activity.findViewById(R.id.btnIconMake).performClick();
        assertEquals("com.example.notes.Main", pinned().get(0).getIntent().getComponent().getClassName());
    }

    @Test
    public void anotherResultKeepsTheEarlierChoice() {
        choose(100);
        ((EditText) activity.findViewById(R.id.edtAppName)).setText("Mine");
        // A cancel result carries the same data but is ignored, so the edited name stays.
        choose(Activity.RESULT_CANCELED);
        assertEquals("Mine", ((EditText) activity.findViewById(R.id.edtAppName)).getText().toString());
    }

    @Test
    public void makingShortcutPinsItWithNameIconAndTarget() {
        choose(100);
        activity.findViewById(R.id.btnIconMake).performClick();
        ShortcutInfo shortcut = pinned().get(0);
        // The ids follow a visible pattern: a running index, the icon name and the index again.
        // The first shortcut is index 0; the second, made with the reverse icon, becomes
        // "scidx1_fg_akari_rev_1".
        assertEquals("scidx0_fg_akari_0", shortcut.getId());
        assertEquals("Notes", shortcut.getShortLabel().toString());
        assertEquals(R.drawable.fg_akari, shortcut.getIcon().getResId());
        assertEquals("com.example.notes", shortcut.getIntent().getComponent().getPackageName());
        assertEquals(Intent.ACTION_MAIN, shortcut.getIntent().getAction());
        // The toast is the count message followed by the shortcut's index, 0 for the first one.
        assertEquals(app.getString(R.string.main_msg_iconcount) + 0, ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.chkUseFleetGirlName)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.chkReverse)).setChecked(true);
        activity.findViewById(R.id.btnIconMake).performClick();
        // The test picks the shortcut by id, so it doesn't depend on the order of the pinned list.
        shortcut = pinned().stream().filter(s -> s.getId().equals("scidx1_fg_akari_rev_1")).findFirst().get();
        assertEquals("Akari", shortcut.getShortLabel().toString());
        assertEquals(R.drawable.fg_akari_rev, shortcut.getIcon().getResId());
    }

    @Test
    public void noAppChosenShowsErrorAndErrorIcon() {
        ImageButton button = activity.findViewById(R.id.imbAppSelect);
        android.graphics.drawable.Drawable before = button.getDrawable();
        activity.findViewById(R.id.btnIconMake).performClick();
        assertEquals(app.getString(R.string.main_err_appselect), ShadowToast.getTextOfLatestToast());
        // With no app chosen, the app button's drawable is replaced, an error toast shows and
        // nothing is pinned.
        assertNotSame(before, button.getDrawable());
        assertTrue(pinned().isEmpty());
    }

    @Test
    public void emptyNameMakesNoShortcut() {
        choose(100);
        ((EditText) activity.findViewById(R.id.edtAppName)).setText("");
        activity.findViewById(R.id.btnIconMake).performClick();
        assertEquals(app.getString(R.string.main_err_appname), ShadowToast.getTextOfLatestToast());
        assertTrue(pinned().isEmpty());
    }

    @Test
    @Config(shadows = RefusingShortcutManager.class)
    public void refusedPinShowsHomeCheckDialog() {
        choose(100);
        activity.findViewById(R.id.btnIconMake).performClick();
        // Idling lets the home-check dialog fragment, tagged "tag", be shown after the refused
        // pin.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(app.getString(R.string.main_diagmsg_homechk),
                ((android.widget.TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void legacyInstallBroadcastsShortcutOrReportsUnknownIcon() {
        // The legacy path sends an install broadcast that carries the name, the launch intent and
        // the icon as a resource looked up by name.
        ShortcutUtils.installShortcut(app, "fg_botan", "Notes", "com.example.notes", "com.example.notes.Main");
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.getAction());
        assertEquals("Notes", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.example.notes.Main", target.getComponent().getClassName());
        Intent.ShortcutIconResource icon = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertTrue(icon.resourceName.endsWith("drawable/fg_botan"));

        // An icon name with no drawable shows the icon-search error and sends no second broadcast,
        // so the count stays at 1.
        ShortcutUtils.installShortcut(app, "no_such_icon", "Notes", "com.example.notes", "com.example.notes.Main");
        assertEquals(app.getString(R.string.msg_err_iconsearch), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }
}
