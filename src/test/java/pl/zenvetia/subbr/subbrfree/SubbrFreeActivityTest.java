/*
 * Drives SubbrFreeActivity through its own menu under Robolectric. open writes a temporary file
 * and returns its Uri as the picker's result, click builds a fresh menu and selects an item by its
 * string id, and shown reads the subtitle view. Each fix test opens a text, runs one worker and
 * compares the rendered SubRip text. Preferences written in a test stay for later calls in that
 * test, which the welcome, duration and settings tests depend on.
 */
package pl.zenvetia.subbr.subbrfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.zenvetia.subbr.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class SubbrFreeActivityTest
{
	/**
	 * Two blocks, the second with two text lines, already in the exact form SubRip.write produces,
	 * so reading and showing give it back unchanged.
	 */
	private static final String TWO = "1\n00:00:01,000 --> 00:00:02,000\nHello\n\n2\n00:00:03,000 --> 00:00:04,000\nWorld\nagain\n\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SubbrFreeActivity activity;

	private void start()
	{
		// setup runs the activity through its start-up lifecycle, so onCreate and onLoadedApp have
		// run.
		activity = Robolectric.buildActivity(SubbrFreeActivity.class).setup().get();
	}

	private void click(int id)
	{
		// A new menu each time, filled by the activity itself, so item ids match what
		// onOptionsItemSelected expects.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(id));
	}

	/** Writes the text to a new file and opens it through the menu, as the document picker would. */
	private File open(String text) throws IOException
	{
		File file = folder.newFile();
		Files.writeString(file.toPath(), text);
		click(R.string.open);
		ShadowActivity shadow = shadowOf(activity);
		// Takes the request that the open item started; checking its action shows the document
		// picker was asked for.
		Intent request = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
		// Hands the same request back with a file Uri, so onActivityResult sees REQUEST_OPEN and
		// reads the file through the content resolver.
		shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return file;
	}

	private String shown()
	{
		return ((TextView)activity.findViewById(R.id.subtitles)).getText().toString();
	}

	/** Opens the text, runs the fix with this title from the menu and returns what the screen shows. */
	private String fix(int title, String text) throws IOException
	{
		open(text);
		click(title);
		return shown();
	}

	@Test
	public void startShowsAdAndWelcomeOnlyTheFirstTime()
	{
		// Also checks that the ad view shows "Ad" once started.
		start();
		assertEquals("Ad", ((TextView)activity.findViewById(R.id.ad_view)).getText().toString());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// A second activity in the same test finds the welcome flag already set, so the dialog
		// count stays at 1.
		start();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void openShowsSubtitles() throws IOException
	{
		start();
		// CRLF input is shown with LF, since reading accepts both.
		open(TWO.replace("\n", "\r\n"));
		assertEquals(TWO, shown());
	}

	@Test
	public void saveWritesFileAndEveryThirdSaveShowsAd() throws IOException
	{
		start();
		// Block number 7, a negative start and no closing blank line; the saved file gets number
		// 1, keeps the sign and ends with a blank line.
		File file = open("7\n-00:00:01,500 --> 00:00:02,000\nA\n");
		// Baseline that already includes the welcome dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		for(int save=1; save<=3; save++)
		{
			click(R.string.save);
			// Lets work posted to the main looper within 500 ms run before the dialogs are
			// counted.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			// Only the third save adds a dialog.
			assertEquals(save == 3 ? dialogs+1 : dialogs, ShadowDialog.getShownDialogs().size());
		}
		assertEquals("1\n-00:00:01,500 --> 00:00:02,000\nA\n\n", Files.readString(file.toPath()));
	}

	@Test
	public void saveBeforeOpenAndUnreadableFileOnlyTellSo() throws IOException
	{
		start();
		click(R.string.save);
		assertEquals(activity.getString(R.string.msg_open_first), ShadowToast.getTextOfLatestToast());
		// A save refused for lack of a file leaves the save counter at 0.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.pref_save_count), 0));
		open(TWO);
		// No time line parses to an empty list, so the toast shows and TWO stays on screen.
		open("1\nno times here\n");
		assertEquals(activity.getString(R.string.msg_no_subtitles), ShadowToast.getTextOfLatestToast());
		assertEquals(TWO, shown());
	}

	@Test
	public void deleteUnwantedSpaces() throws IOException
	{
		start();
		// No number line is needed; the leading space and the one before the period go, and the
		// double space becomes one.
		assertEquals("1\n00:00:01,000 --> 00:00:02,000\na b.\n\n", fix(R.string.title_fix_delete_unwanted_spaces, "00:00:01,000 --> 00:00:02,000\n a  b .\n"));
	}

	@Test
	public void negativeStartTimeMovedToZero() throws IOException
	{
		start();
		// The start moves to zero and the end stays.
		assertEquals("1\n00:00:00,000 --> 00:00:02,000\nA\n\n", fix(R.string.title_fix_negative_start_time, "-00:00:01,000 --> 00:00:02,000\nA\n"));
	}

	@Test
	public void durationKeepsGapAndCutsToMaximumWhenItsFieldIsEmpty() throws IOException
	{
		start();
		// Gap 100 ms, and an empty maximum so the worker's own default applies.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("min_subtitles_gap", "100").putString("max_rest_duration", "").commit();
		// A ran into B at 4,000, so it ends 100 ms before, at 3,900; B is cut to end at 12,000
		// under the default; C is untouched, hence two fixed.
		assertEquals("1\n00:00:01,000 --> 00:00:03,900\nA\n\n2\n00:00:04,000 --> 00:00:12,000\nB\n\n3\n00:00:30,000 --> 00:00:31,000\nC\n\n",
			fix(R.string.title_fix_duration, "00:00:01,000 --> 00:00:05,000\nA\n\n00:00:04,000 --> 00:00:20,000\nB\n\n00:00:30,000 --> 00:00:31,000\nC\n"));
		assertEquals("Fixed: 2, deleted: 0.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sortByStart() throws IOException
	{
		start();
		assertEquals("1\n00:00:01,000 --> 00:00:02,000\nA\n\n2\n00:00:05,000 --> 00:00:06,000\nB\n\n",
			fix(R.string.title_fix_sort, "00:00:05,000 --> 00:00:06,000\nB\n\n00:00:01,000 --> 00:00:02,000\nA\n"));
	}

	@Test
	public void deleteInvisibleRemovesEachMarked() throws IOException
	{
		start();
		// X and Y lie wholly before zero and sit at indexes 0 and 2; removing highest first leaves
		// only A.
		assertEquals("1\n00:00:01,000 --> 00:00:02,000\nA\n\n", fix(R.string.title_fix_delete_invisible,
			"-00:00:02,000 --> -00:00:01,000\nX\n\n00:00:01,000 --> 00:00:02,000\nA\n\n-00:00:01,000 --> -00:00:00,500\nY\n"));
		assertEquals("Fixed: 0, deleted: 2.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteTooShortByMinimumFromSettings() throws IOException
	{
		start();
		// Goes through the settings item and builds the started SettingsActivity, so the value
		// reaches the default preferences that fix reads.
		click(R.string.settings);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		((EditTextPreference)settings.findPreference("min_subtitle_duration")).setText("500");
		// A lasts 400 ms, under the 500 ms minimum, so it is removed and B is renumbered 1.
		assertEquals("1\n00:00:02,000 --> 00:00:03,000\nB\n\n",
			fix(R.string.title_fix_delete_too_short, "00:00:01,000 --> 00:00:01,400\nA\n\n00:00:02,000 --> 00:00:03,000\nB\n"));
	}
}
