/*
 * Contract for subtitle repair steps: a title string resource, doFix editing subtitles in place
 * and returning changed indexes, and doDelete returning indexes to remove.
 */
package pl.zenvetia.subbr.fix_subtitles_workers;

import android.os.Bundle;

import java.util.List;
import java.util.Set;

import pl.zenvetia.subbr.subtitle.Subtitle;

public interface FixSubtitlesWorker
{
	public abstract int getTitleResourceId();
	public abstract Set<Integer> doFix(Bundle settings, List<Subtitle> subtitles, Set<Integer> skipIndexes);
	public abstract Set<Integer> doDelete(Bundle settings, List<Subtitle> subtitles, Set<Integer> skipIndexes);
}
