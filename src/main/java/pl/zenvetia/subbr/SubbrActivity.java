/*
 * Runs the main screen: the document picker's result is read as UTF-8, parsed by SubRip into
 * mSubtitles and shown again as SubRip text. A fix worker chosen from the menu changes that list
 * in place, and save writes it back to the same Uri. Menu item ids are the string resource ids of
 * their titles, so dispatch compares ids with those resources. Editions plug in through the three
 * abstract hooks: after the view is set up, when the screen is finishing, and after a successful
 * save.
 */
package pl.zenvetia.subbr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.zenvetia.subbr.fix_subtitles_workers.FixDeleteInvisible;
import pl.zenvetia.subbr.fix_subtitles_workers.FixDeleteTooShort;
import pl.zenvetia.subbr.fix_subtitles_workers.FixDeleteUnwantedSpaces;
import pl.zenvetia.subbr.fix_subtitles_workers.FixDuration;
import pl.zenvetia.subbr.fix_subtitles_workers.FixNegativeStartTime;
import pl.zenvetia.subbr.fix_subtitles_workers.FixSort;
import pl.zenvetia.subbr.fix_subtitles_workers.FixSubtitlesWorker;
import pl.zenvetia.subbr.subtitle.SubRip;
import pl.zenvetia.subbr.subtitle.Subtitle;

/** The main screen: opens a subtitle file, shows it and saves it. Editions add their own parts through the hooks. */
public abstract class SubbrActivity extends Activity
{
	/**
	 * Request code that lets onActivityResult tell the picker's result from any other.
	 */
	private static final int REQUEST_OPEN = 1;
	/**
	 * Preference flag; once it is true the welcome dialog is never shown again.
	 */
	private static final String PREF_WELCOME_SHOWN = "welcome_shown";
	// The settings that the workers read, kept as text by the preference screen.
	private static final String[] WORKER_SETTINGS = { "min_subtitle_duration", "min_subtitles_gap", "max_rest_duration" };

	/**
	 * Menu order after open, save and settings; each worker's title id is also its menu id, so
	 * titles must differ from each other and from those three, or another branch or the later
	 * worker takes the item.
	 */
	private final FixSubtitlesWorker[] mWorkers = { new FixDeleteUnwantedSpaces(), new FixNegativeStartTime(), new FixDuration(),
		new FixSort(), new FixDeleteInvisible(), new FixDeleteTooShort() };

	/**
	 * Set in onCreate before onLoadedApp runs.
	 */
	private TextView mSubtitlesView;
	/**
	 * Replaced only after a file parses to at least one subtitle, so save always writes to the
	 * last file that was shown.
	 */
	private Uri mUri;
	/**
	 * Null until the first successful open; isOpen guards fix and save on this.
	 */
	private List<Subtitle> mSubtitles;

	/**
	 * Called last in onCreate, after the layout and mSubtitlesView exist, so an edition can find
	 * its own views.
	 */
	public abstract void onLoadedApp(Bundle savedInstanceState);
	public abstract void onClosingApp();
	public abstract void onSubtitleSaved();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mSubtitlesView = findViewById(R.id.subtitles);
		onLoadedApp(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		// isFinishing is false when the activity is only recreated, for example on rotation, so
		// the hook runs only on a real close.
		if(isFinishing()) onClosingApp();
		super.onDestroy();
	}

	protected void tryStartupDialogs()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to false, so the first run shows the dialog.
		if(!prefs.getBoolean(PREF_WELCOME_SHOWN, false))
		{
			new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.welcome).setPositiveButton(android.R.string.ok, null).show();
			// The flag is written right after show, without waiting for the dialog to close;
			// commit writes synchronously.
			prefs.edit().putBoolean(PREF_WELCOME_SHOWN, true).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Each item's id is its title's string id.
		menu.add(Menu.NONE, R.string.open, Menu.NONE, R.string.open);
		menu.add(Menu.NONE, R.string.save, Menu.NONE, R.string.save);
		menu.add(Menu.NONE, R.string.settings, Menu.NONE, R.string.settings);
		for(FixSubtitlesWorker worker : mWorkers)
			menu.add(Menu.NONE, worker.getTitleResourceId(), Menu.NONE, worker.getTitleResourceId());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == R.string.open)
		{
			// Any MIME type is offered; the chosen Uri comes back to onActivityResult under
			// REQUEST_OPEN.
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(intent, REQUEST_OPEN);
		}
		else if(item.getItemId() == R.string.save) save();
		else if(item.getItemId() == R.string.settings) startActivity(new Intent(this, SettingsActivity.class));
		else
		{
			FixSubtitlesWorker chosen = null;
			for(FixSubtitlesWorker worker : mWorkers)
				if(item.getItemId() == worker.getTitleResourceId()) chosen = worker;
			// Ids that match no worker go to the framework.
			if(chosen == null) return super.onOptionsItemSelected(item);
			fix(chosen);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled picks and other requests change nothing.
		if(requestCode != REQUEST_OPEN || resultCode != RESULT_OK || data == null) return;
		List<Subtitle> subtitles = null;
		try
		{
			// InputStream.readAllBytes needs API 33, so the bytes are copied by hand.
			InputStream in = getContentResolver().openInputStream(data.getData());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Copy loop stops on the first read that returns zero or less.
			byte[] buffer = new byte[8192];
			for(int count; (count = in.read(buffer)) > 0; ) bytes.write(buffer, 0, count);
			in.close();
			subtitles = SubRip.read(bytes.toString("UTF-8"));
		}
		catch(IOException e)
		{
		}
		// A read error and a file with no time line both end here, leaving the previous file and
		// subtitles as they were.
		if(subtitles == null || subtitles.isEmpty())
		{
			Toast.makeText(this, R.string.msg_no_subtitles, Toast.LENGTH_SHORT).show();
			return;
		}
		mUri = data.getData();
		mSubtitles = subtitles;
		showSubtitles();
	}

	private void showSubtitles()
	{
		// Shows the rewritten text, not the raw file, so blocks are renumbered from 1 and CRLF
		// becomes LF.
		mSubtitlesView.setText(SubRip.write(mSubtitles));
	}

	/**
	 * Shows the hint as a side effect, so callers only need to return on false.
	 */
	private boolean isOpen()
	{
		if(mSubtitles == null) Toast.makeText(this, R.string.msg_open_first, Toast.LENGTH_SHORT).show();
		return mSubtitles != null;
	}

	private void fix(FixSubtitlesWorker worker)
	{
		if(!isOpen()) return;
		// Settings are read fresh on each fix, so changes on the settings screen apply to the next
		// run.
		Bundle settings = new Bundle();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		for(String key : WORKER_SETTINGS)
		{
			// An empty field is left out, so the worker's own default applies.
			String value = prefs.getString(key, "");
			if(!value.isEmpty()) settings.putInt(key, Integer.parseInt(value));
		}
		// The same set goes to both calls, so whatever doFix adds is seen by doDelete.
		Set<Integer> skipIndexes = new HashSet<Integer>();
		// A null result counts as zero fixed in the message.
		Set<Integer> fixed = worker.doFix(settings, mSubtitles, skipIndexes);
		Set<Integer> deleted = worker.doDelete(settings, mSubtitles, skipIndexes);
		// Deleted indexes refer to positions before any removal.
		List<Integer> indexes = new ArrayList<Integer>();
		if(deleted != null) indexes.addAll(deleted);
		// Highest first, so the indexes still to remove stay right.
		Collections.sort(indexes, Collections.reverseOrder());
		// The int loop variable calls List.remove(int), by position; for deleted {0, 2} of three
		// items, 2 goes first, then 0, while ascending order would remove the wrong second item.
		for(int index : indexes) mSubtitles.remove(index);
		showSubtitles();
		// Message counts: the size of the fixed set and how many items were removed.
		Toast.makeText(this, getString(R.string.msg_fixed, fixed == null ? 0 : fixed.size(), indexes.size()), Toast.LENGTH_SHORT).show();
	}

	private void save()
	{
		if(!isOpen()) return;
		try
		{
			// "wt" truncates, so a shorter result leaves no tail of the old file.
			OutputStream out = getContentResolver().openOutputStream(mUri, "wt");
			// UTF-8, the same encoding the file was read with.
			out.write(SubRip.write(mSubtitles).getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		catch(IOException e)
		{
			// A failed write skips onSubtitleSaved.
			Toast.makeText(this, R.string.msg_save_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(this, R.string.msg_saved, Toast.LENGTH_SHORT).show();
		onSubtitleSaved();
	}
}
