package pl.zenvetia.subbr.subbrfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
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

@RunWith(RobolectricTestRunner.class)
public class SubbrFreeActivityTest
{
	private static final String TWO = "1\n00:00:01,000 --> 00:00:02,000\nHello\n\n2\n00:00:03,000 --> 00:00:04,000\nWorld\nagain\n\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SubbrFreeActivity activity;

	private void start()
	{
		activity = Robolectric.buildActivity(SubbrFreeActivity.class).setup().get();
	}

	private void click(int id)
	{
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
		Intent request = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
		shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return file;
	}

	private String shown()
	{
		return ((TextView)activity.findViewById(R.id.subtitles)).getText().toString();
	}

	@Test
	public void startShowsAdAndWelcomeOnlyTheFirstTime()
	{
		start();
		assertEquals("Ad", ((TextView)activity.findViewById(R.id.ad_view)).getText().toString());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		start();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void openShowsSubtitles() throws IOException
	{
		start();
		open(TWO.replace("\n", "\r\n"));
		assertEquals(TWO, shown());
	}

	@Test
	public void saveWritesFileAndEveryThirdSaveShowsAd() throws IOException
	{
		start();
		File file = open("7\n-00:00:01,500 --> 00:00:02,000\nA\n");
		int dialogs = ShadowDialog.getShownDialogs().size();
		for(int save=1; save<=3; save++)
		{
			click(R.string.save);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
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
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.pref_save_count), 0));
		open(TWO);
		open("1\nno times here\n");
		assertEquals(activity.getString(R.string.msg_no_subtitles), ShadowToast.getTextOfLatestToast());
		assertEquals(TWO, shown());
	}
}
