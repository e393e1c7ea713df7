/*
 * Holds one cue: start, end and styled text, each replaceable through its setter. Getters return
 * the held objects, so changing a returned TimeSpan changes this subtitle. Ordering compares start
 * times only, so equal starts compare as equal.
 */
package pl.zenvetia.subbr.subtitle;

import android.text.Spanned;

public class Subtitle implements Comparable<Subtitle>
{
	private TimeSpan mStart;
	private TimeSpan mEnd;
	private Spanned mSpanned;

	public Subtitle(TimeSpan start, TimeSpan end, Spanned spanned)
	{
		mStart = start;
		mEnd = end;
		mSpanned = spanned;
	}

	public TimeSpan getStart()
	{
		return mStart;
	}

	public void setStart(TimeSpan start)
	{
		mStart = start;
	}

	public TimeSpan getEnd()
	{
		return mEnd;
	}

	public void setEnd(TimeSpan end)
	{
		mEnd = end;
	}

	public Spanned getSpanned()
	{
		return mSpanned;
	}

	public void setSpanned(Spanned spanned)
	{
		mSpanned = spanned;
	}

	@Override
	public int compareTo(Subtitle other)
	{
		return Double.compare(mStart.getTotalMilliseconds(), other.mStart.getTotalMilliseconds());
	}
}
