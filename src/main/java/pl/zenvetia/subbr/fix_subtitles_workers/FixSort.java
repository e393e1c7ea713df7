/*
 * Reorders the whole subtitle list in place by Subtitle's natural ordering, ignoring skipIndexes.
 * doFix returns an empty set however many subtitles moved, and doDelete returns null.
 */
package pl.zenvetia.subbr.fix_subtitles_workers;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.zenvetia.subbr.R;
import pl.zenvetia.subbr.subtitle.Subtitle;

public class FixSort implements FixSubtitlesWorker
{

	@Override
	public int getTitleResourceId()
	{
		return R.string.title_fix_sort;
	}

	@Override
	public Set<Integer> doFix(Bundle settings, List<Subtitle> subtitles, Set<Integer> skipIndexes)
	{
		Set<Integer> affectedIndexes = new HashSet<Integer>();
		
		// Collections.sort is stable, so subtitles that compare equal keep their relative order.
		Collections.sort(subtitles);
		
		return affectedIndexes;
	}
	
	@Override
	public Set<Integer> doDelete(Bundle settings, List<Subtitle> subtitles, Set<Integer> skipIndexes)
	{
		return null;
	}

}
