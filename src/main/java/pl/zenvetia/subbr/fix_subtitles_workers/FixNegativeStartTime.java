/*
 * Moves negative start times up to zero for every subtitle not in skipIndexes, leaving end times
 * untouched, and returns the changed indexes. Subtitles without a start are ignored, and doDelete
 * returns null.
 */
package pl.zenvetia.subbr.fix_subtitles_workers;

import android.os.Bundle;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.zenvetia.subbr.R;
import pl.zenvetia.subbr.subtitle.Subtitle;
import pl.zenvetia.subbr.subtitle.TimeSpan;

public class FixNegativeStartTime implements FixSubtitlesWorker
{

	@Override
	public int getTitleResourceId()
	{
		return R.string.title_fix_negative_start_time;
	}
	
	@Override
	public Set<Integer> doFix(Bundle settings, List<Subtitle> subtitles, Set<Integer> skipIndexes)
	{
		Set<Integer> affectedIndexes = new HashSet<Integer>();
		for(int i=0; i<subtitles.size(); i++)
		{
			if(skipIndexes.contains(i)) continue;
			
			Subtitle subtitle = subtitles.get(i);
			TimeSpan start = subtitle.getStart();
			
			if(start != null && start.getTotalMilliseconds() < 0)
			{
				// Only the start changes, so a subtitle whose end was also negative ends up with
				// its end before its start.
				subtitle.setStart(TimeSpan.zero());
				affectedIndexes.add(i);
			}
		}
		return affectedIndexes;
	}

	@Override
	public Set<Integer> doDelete(Bundle settings, List<Subtitle> subtitles, Set<Integer> skipIndexes)
	{
		return null;
	}

}
