/*
 * Flags subtitles that lie wholly before time zero for deletion. doDelete scans the list, skips
 * indexes in skipIndexes and returns the flagged indexes without changing the list, while doFix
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

public class FixDeleteInvisible implements FixSubtitlesWorker
{

	@Override
	public int getTitleResourceId()
	{
		return R.string.title_fix_delete_invisible;
	}

	@Override
	public Set<Integer> doFix(Bundle settings, List<Subtitle> subtitles, Set<Integer> skipIndexes)
	{
		return null;
	}
	
	@Override
	public Set<Integer> doDelete(Bundle settings, List<Subtitle> subtitles, Set<Integer> skipIndexes)
	{
		Set<Integer> affectedIndexes = new HashSet<Integer>();
		for(int i=0; i<subtitles.size(); i++)
		{
			if(skipIndexes.contains(i)) continue;
			
			Subtitle subtitle = subtitles.get(i);
			TimeSpan start = subtitle.getStart();
			TimeSpan end = subtitle.getEnd();
			
			// Needs a negative start and an end that is missing or also negative. For example,
			// start -500 ms with end -100 ms is flagged, but with end 200 ms it stays. A null
			// start is never flagged.
			if(start != null && start.getTotalMilliseconds() < 0 && (end == null || end.getTotalMilliseconds() < 0))
				affectedIndexes.add(i);
		}
		
		return affectedIndexes;
	}

}
