/*
 * Robolectric tests cover the menus and secondary screens. The main screen's menu starts help,
 * settings and two web links. DisplayActivity shows help or about text by its DISPLAY_MODE extra
 * and cycles a kept text size. PrefarencesActivity's items start pages, and its checkboxes are
 * read back by Settings and the main screen. Turning Robolectric's activity checking on makes web
 * and store intents fail to resolve, which drives the abort toasts.
 */
package com.fc2.blog9.kiguchiprjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.widget.TextView;

import com.fc2.blog9.zze128.frndkiguchiprjx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    final Application app = RuntimeEnvironment.getApplication();

    Intent menu(Activity activity, int item) {
        // After the menu click, the started intent is taken from the shadow's queue, so each call
        // reads the start the click just made.
        shadowOf(activity).clickMenuItem(item);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainMenuOpensHelpSettingsAndLinks() {
        MainActivity main = MainActivityTest.start("SELFLEETGIRL", "Akari").get();
        Intent help = menu(main, R.id.mnuHelp);
        assertEquals(DisplayActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("HELP", help.getStringExtra("DISPLAY_MODE"));
        assertEquals(PrefarencesActivity.class.getName(), menu(main, R.id.menuExtSetting).getComponent().getClassName());
        Intent web = menu(main, R.id.menuKiguchiWeb);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(app.getString(R.string.kiguchiweb_url), web.getDataString());
        // The store link only has to end with an id parameter holding this app's package name.
        assertTrue(menu(main, R.id.menuGooglePlay).getDataString().endsWith("id=" + app.getPackageName()));

        shadowOf(app).checkActivities(true);
        menu(main, R.id.menuKiguchiWeb);
        assertEquals(app.getString(R.string.msg_kiguchiweb_abort), ShadowToast.getTextOfLatestToast());
        menu(main, R.id.menuGooglePlay);
        assertEquals(app.getString(R.string.msg_playstore_abort), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each call builds a new DisplayActivity through setup with the given display mode.
     */
    ActivityController<DisplayActivity> display(String mode) {
        return Robolectric.buildActivity(DisplayActivity.class,
                new Intent(app, DisplayActivity.class).putExtra("DISPLAY_MODE", mode)).setup();
    }

    static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar2)).getTitle().toString();
    }

    static String info(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txvInfo)).getText().toString();
    }

    @Test
    public void helpAndAboutShowTheirTexts() {
        DisplayActivity help = display("HELP").get();
        assertEquals(app.getString(R.string.app_name_help), title(help));
        // The help text starts with a version line formatted with the platform release, followed
        // by a newline.
        assertTrue(info(help).startsWith(String.format(app.getString(R.string.app_ver_help), Build.VERSION.RELEASE) + "\n"));
        assertTrue(info(help).contains("1. Tap the icon button"));

        DisplayActivity about = display("ABOUT").get();
        assertEquals(app.getString(R.string.app_name_about), title(about));
        // The about text holds the long app name, a tab and the version string on one line.
        assertTrue(info(about).contains(app.getString(R.string.app_name_long) + "\t1.0\n"));
        assertTrue(info(about).contains(app.getString(R.string.caption_copyright)));
        assertTrue(info(about).endsWith(app.getString(R.string.app_detail_about)));
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    /**
     * The array value is in sp and is converted to pixels with the display metrics, because
     * getTextSize reports pixels.
     */
    float sizeOf(int index) {
        int sp = app.getResources().getIntArray(R.array.display_textsize)[index];
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, app.getResources().getDisplayMetrics());
    }

    @Test
    public void textSizeCyclesWrapsAndIsKept() {
        ActivityController<DisplayActivity> controller = display("HELP");
        TextView text = controller.get().findViewById(R.id.txvInfo);
        // The size index starts at 1, and each menu click moves it on: 1 to 2, then wrapping to 0.
        assertEquals(sizeOf(1), text.getTextSize(), 0.01);
        shadowOf(controller.get()).clickMenuItem(R.id.menuTextSize);
        assertEquals(sizeOf(2), text.getTextSize(), 0.01);
        shadowOf(controller.get()).clickMenuItem(R.id.menuTextSize);
        assertEquals(sizeOf(0), text.getTextSize(), 0.01);
        controller.pause().stop().destroy();
        // A freshly built about screen opens at index 0, so the last choice outlives the destroyed
        // help screen.
        assertEquals(sizeOf(0), ((TextView) display("ABOUT").get().findViewById(R.id.txvInfo)).getTextSize(), 0.01);
    }

    PreferenceFragment settings(Activity activity) {
        // Idling lets the settings fragment transaction commit before the fragment is looked up in
        // the content area.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    void click(PreferenceFragment fragment, String key) {
        // Clicking through the preference screen runs the same handling as a user tap on that
        // item.
        fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
    }

    @Test
    public void settingsItemsOpenTheirPagesAndShowErrorWhenNothingOpensThem() {
        PrefarencesActivity activity = Robolectric.buildActivity(PrefarencesActivity.class).setup().get();
        PreferenceFragment fragment = settings(activity);
        click(fragment, "ABOUTAPP");
        assertEquals("ABOUT", shadowOf(activity).getNextStartedActivity().getStringExtra("DISPLAY_MODE"));
        click(fragment, "PRIVACYPOLICY");
        assertEquals("http://blog.example/blog-entry-451.html", shadowOf(activity).getNextStartedActivity().getDataString());
        click(fragment, "GUIDELINE");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(app).checkActivities(true);
        click(fragment, "DEVELOPER");
        // With activity checking on, the developer item's store intent fails and shows the store
        // abort toast.
        assertEquals(app.getString(R.string.msg_playstore_abort), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingChangedHereIsReadByTheMainScreen() {
        ActivityController<MainActivity> main = MainActivityTest.start("SELFLEETGIRL", "Akari");
        Intent request = menu(main.get(), R.id.menuExtSetting);
        main.pause().stop();
        // The settings screen is built from the exact intent the main menu sent, while the main
        // screen sits stopped behind it.
        PreferenceFragment fragment = settings(Robolectric.buildActivity(PrefarencesActivity.class, request).setup().get());
        // VARIABLE starts checked and FORCEJAPANESE unchecked. Each click flips its box and saves
        // the new value, which a new Settings then loads.
        assertTrue(((CheckBoxPreference) fragment.findPreference("VARIABLE")).isChecked());
        assertFalse(((CheckBoxPreference) fragment.findPreference("FORCEJAPANESE")).isChecked());
        click(fragment, "VARIABLE");
        click(fragment, "FORCEJAPANESE");
        Settings settings = new Settings();
        settings.loadSetting(app);
        assertFalse(settings.isVariableMode());
        assertTrue(settings.isForceJapanese());

        TextView header = main.get().findViewById(R.id.txvHeaderMsg);
        String before = header.getText().toString();
        // The settings screen answers with a cancel. After restart and resume the header keeps its
        // text, because variable mode is now off.
        shadowOf(main.get()).receiveResult(request, Activity.RESULT_CANCELED, null);
        main.restart().resume();
        assertEquals(before, header.getText().toString());
    }
}
