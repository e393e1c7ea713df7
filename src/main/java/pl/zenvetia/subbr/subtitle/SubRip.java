/*
 * Converts between SubRip text and Subtitle lists. Reading scans line by line: outside a block
 * only a time line counts, and it opens a block whose text runs to the next blank line. Writing
 * renumbers blocks from 1 and ends each with a blank line.
 */
package pl.zenvetia.subbr.subtitle;

import android.text.SpannableString;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads and writes SubRip (.srt) text: numbered blocks of a time line and text lines up to a blank line. */
public class SubRip
{
	/**
	 * Five groups per time: sign, hours of any length, minutes, seconds, milliseconds; so the
	 * second time's groups start at 6.
	 */
	private static final String TIME = "(-?)(\\d+):(\\d\\d):(\\d\\d),(\\d\\d\\d)";
	private static final Pattern TIMES = Pattern.compile(TIME + "\\s*-->\\s*" + TIME);

	public static List<Subtitle> read(String text)
	{
		List<Subtitle> subtitles = new ArrayList<Subtitle>();
		TimeSpan start = null;
		TimeSpan end = null;
		StringBuilder body = null;
		// The added newline closes a final block that has no blank line after it; the -1 limit
		// keeps trailing empty lines, and CRLF is accepted.
		for(String line : (text + "\n").split("\r?\n", -1))
		{
			// Lines outside a block, such as the numbers or stray text, are skipped.
			if(body == null)
			{
				Matcher matcher = TIMES.matcher(line.trim());
				if(matcher.matches())
				{
					start = parseTime(matcher, 1);
					end = parseTime(matcher, 6);
					body = new StringBuilder();
				}
			}
			else if(line.trim().isEmpty())
			{
				// A time line followed at once by a blank line gives a subtitle with empty text.
				subtitles.add(new Subtitle(start, end, new SpannableString(body)));
				body = null;
			}
			else
			{
				// Text lines are joined with LF, whatever the file used.
				if(body.length() > 0) body.append('\n');
				body.append(line);
			}
		}
		return subtitles;
	}

	public static String write(List<Subtitle> subtitles)
	{
		StringBuilder text = new StringBuilder();
		for(int i=0; i<subtitles.size(); i++)
		{
			Subtitle subtitle = subtitles.get(i);
			text.append(i+1).append('\n').append(formatTime(subtitle.getStart())).append(" --> ").append(formatTime(subtitle.getEnd()));
			text.append('\n').append(subtitle.getSpanned()).append("\n\n");
		}
		return text.toString();
	}

	private static TimeSpan parseTime(Matcher matcher, int group)
	{
		// Example "-00:00:01,500": groups give 0, 0, 1 and 500, so 1500, then negated by the sign
		// to -1500.
		long milliseconds = Long.parseLong(matcher.group(group+1))*3600000 + Long.parseLong(matcher.group(group+2))*60000
			+ Long.parseLong(matcher.group(group+3))*1000 + Long.parseLong(matcher.group(group+4));
		return new TimeSpan(matcher.group(group).isEmpty() ? milliseconds : -milliseconds);
	}

	private static String formatTime(TimeSpan time)
	{
		// Rounded to whole milliseconds; the sign is printed apart, so -1500 becomes
		// "-00:00:01,500", and hours can exceed two digits.
		long milliseconds = Math.round(time.getTotalMilliseconds());
		long abs = Math.abs(milliseconds);
		return String.format(Locale.US, "%s%02d:%02d:%02d,%03d", milliseconds < 0 ? "-" : "", abs/3600000, abs/60000%60, abs/1000%60, abs%1000);
	}
}
