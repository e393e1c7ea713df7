/*
 * Strips superfluous spaces from subtitle text. doFix copies each non-skipped subtitle's spanned
 * text into a SpannableStringBuilder, walks it character by character deleting unwanted spaces,
 * and writes the result back only when something was removed. The returned set holds the indexes
 * of changed subtitles, and doDelete returns null.
 */
package pl.zenvetia.subbr.fix_subtitles_workers;

import android.os.Bundle;
import android.text.SpannableStringBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.zenvetia.subbr.R;
import pl.zenvetia.subbr.subtitle.Subtitle;

public class FixDeleteUnwantedSpaces implements FixSubtitlesWorker
{

	@Override
	public int getTitleResourceId()
	{
		return R.string.title_fix_delete_unwanted_spaces;
	}

	@Override
	public Set<Integer> doFix(Bundle settings, List<Subtitle> subtitles, Set<Integer> skipIndexes)
	{
		Set<Integer> affectedIndexes = new HashSet<Integer>();
		
		for(int i=0; i<subtitles.size(); i++)
		{
			if(skipIndexes.contains(i)) continue;
			
			Subtitle subtitle = subtitles.get(i);
			
			SpannableStringBuilder ssb = new SpannableStringBuilder(subtitle.getSpanned());
			
			int index = 0;
			// Counts characters other than spaces and newlines seen since the last line break.
			// While it is zero, any space is still a leading one and gets dropped.
			int otherCharactersInLine = 0;
			int spacesDeleted = 0;
			while(index != ssb.length())
			{
				char thisChar = ssb.charAt(index);
				char nextChar;
				
				// 0 stands for the end of the text, so a trailing space is dropped just like one
				// before a line break.
				if(index < ssb.length()-1) nextChar = ssb.charAt(index+1);
				else nextChar = 0;
				
				// Drop leading spaces of a line, repeated spaces and spaces before punctuation or line end
				if(thisChar == ' ')
				{
					if(otherCharactersInLine == 0 || nextChar == ' ' || nextChar == '\n' || nextChar == ',' || nextChar == '.' || nextChar == ';' || nextChar == '?' || nextChar == '!' || nextChar == 0)
					{
						ssb.delete(index, index+1);
						spacesDeleted++;
						// index is not advanced after a deletion, so the character that slid into
						// this slot is checked next. For "a  ," the first space goes because a
						// space follows, then the second because a comma follows, giving "a,".
						continue;
					}
				}
				else if(thisChar == '\n')
				{
					otherCharactersInLine = 0;
				}
				else otherCharactersInLine++;
				
				index++;
			}
			
			if(spacesDeleted > 0)
			{
				// Subtitles with nothing removed keep their original text and are left out of the
				// result.
				subtitle.setSpanned(ssb);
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
