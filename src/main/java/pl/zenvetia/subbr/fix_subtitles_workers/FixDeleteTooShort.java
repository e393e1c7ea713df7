/*
 * Flags subtitles shorter than a configured minimum for deletion. doDelete reads the limit from
 * the settings bundle, measures each non-skipped subtitle and returns the flagged indexes without
 * touching the list, while doFix returns null.
 */
package pl.zenvetia.subbr.fix_subtitles_workers;

import android.os.Bundle;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.zenvetia.subbr.R;
import pl.zenvetia.subbr.subtitle.Subtitle;
import pl.zenvetia.subbr.subtitle.TimeSpan;

public class FixDeleteTooShort implements FixSubtitlesWorker
{

	@Override
	public int getTitleResourceId()
	{
		return R.string.title_fix_delete_too_short;
	}

	@Override
	public Set<Integer> doFix(Bundle settings, List<Subtitle> subtitles, Set<Integer> skipIndexes)
	{
		return null;
	}
	
	@Override
	public Set<Integer> doDelete(Bundle settings, List<Subtitle> subtitles, Set<Integer> skipIndexes)
	{
		// Minimum length in milliseconds. With the default of 0, only subtitles whose end is
		// before their start get flagged.
		int minSubtitleLength = settings.getInt("min_subtitle_duration", 0);
		
		Set<Integer> affectedIndexes = new HashSet<Integer>();
		for(int i=0; i<subtitles.size(); i++)
		{
			if(skipIndexes.contains(i)) continue;
			
			Subtitle subtitle = subtitles.get(i);
			TimeSpan start = subtitle.getStart();
			TimeSpan end = subtitle.getEnd();
			
			if(start != null && end != null)
			{
				double duration = end.getTotalMilliseconds() - start.getTotalMilliseconds();
				// Example with a limit of 500: start 1000 ms and end 1400 ms give 400, which is
				// flagged. Subtitles missing either time are never flagged.
				if(duration < minSubtitleLength)
					affectedIndexes.add(i);
			}
		}
		
		return affectedIndexes;
	}

}
