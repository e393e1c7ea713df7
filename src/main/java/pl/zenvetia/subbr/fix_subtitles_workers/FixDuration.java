/*
 * Clamps each subtitle's end time so its duration is neither negative nor above a maximum, then
 * pulls the end back to keep a minimum gap before the next subtitle's start. Both limits come from
 * the settings bundle in milliseconds. Subtitles are changed in place and their indexes returned,
 * while doDelete returns null.
 */
package pl.zenvetia.subbr.fix_subtitles_workers;

import android.os.Bundle;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.zenvetia.subbr.R;
import pl.zenvetia.subbr.subtitle.Subtitle;
import pl.zenvetia.subbr.subtitle.TimeSpan;

public class FixDuration implements FixSubtitlesWorker
{

	/**
	 * Maximum duration in milliseconds, used when the settings lack max_rest_duration.
	 */
	private static final int DEFAULT_MAX_DURATION = 8000;
	
	@Override
	public int getTitleResourceId()
	{
		return R.string.title_fix_duration;
	}

	@Override
	public Set<Integer> doFix(Bundle settings, List<Subtitle> subtitles, Set<Integer> skipIndexes)
	{
		int minSubtitleGap = settings.getInt("min_subtitles_gap", 0);
		int maxSubtitleDuration = settings.getInt("max_rest_duration", DEFAULT_MAX_DURATION);
		
		Set<Integer> affectedIndexes = new HashSet<Integer>();
		
		// The last subtitle has no following one, so only its duration is checked.
		for(int i=0; i<subtitles.size(); i++)
		{
			if(skipIndexes.contains(i)) continue;
			
			boolean affected = false;
			
			Subtitle thisSubtitle = subtitles.get(i);
			Subtitle nextSubtitle = i+1 < subtitles.size() ? subtitles.get(i+1) : null;
			
			TimeSpan thisStart = thisSubtitle.getStart();
			TimeSpan thisEnd = thisSubtitle.getEnd();
			// Subtitles missing a start or end are left alone and not reported.
			if(thisStart == null || thisEnd == null) continue;
			
			double duration = thisEnd.getTotalMilliseconds()-thisStart.getTotalMilliseconds();
			if(duration < 0)
			{
				// A negative duration becomes zero by moving the end onto the start.
				thisEnd = new TimeSpan(thisStart);
				thisSubtitle.setEnd(thisEnd);
				affected = true;
			}
			else if(duration > maxSubtitleDuration)
			{
				// Example with the 8000 default: start 1000 ms and end 12000 ms become end 9000
				// ms.
				duration = maxSubtitleDuration;
				thisEnd = new TimeSpan(thisStart);
				thisEnd.addMilliseconds(duration);
				thisSubtitle.setEnd(thisEnd);
				affected = true;
			}
			
			// Keep at least the minimal gap before the next subtitle
			TimeSpan nextStart = nextSubtitle != null ? nextSubtitle.getStart() : null;
			if(nextStart != null)
			{
				// Uses the end already adjusted above. The next subtitle's start is read even when
				// its index is in skipIndexes.
				duration = nextStart.getTotalMilliseconds()-thisEnd.getTotalMilliseconds();
				if(duration < minSubtitleGap)
				{
					// The new end is the next start minus the gap, clamped so it never falls
					// before this start. Start 1000, next start 2900 and gap 200 give end 2700.
					// With next start 1100 the result is -100, which is clamped to 0, so the end
					// equals the start.
					duration = nextStart.getTotalMilliseconds()-thisStart.getTotalMilliseconds()-minSubtitleGap;
					if(duration < 0) duration = 0.0;
					TimeSpan newEnd = new TimeSpan(thisStart);
					newEnd.addMilliseconds(duration);
					thisSubtitle.setEnd(newEnd);
					affected = true;
				}
			}
			
			if(affected) affectedIndexes.add(i);
		}
		
		return affectedIndexes;
	}
	
	@Override
	public Set<Integer> doDelete(Bundle settings, List<Subtitle> subtitles, Set<Integer> skipIndexes)
	{
		return null;
	}

}
