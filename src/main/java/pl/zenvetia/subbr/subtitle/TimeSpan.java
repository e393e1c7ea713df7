/*
 * A changeable millisecond count stored as a double; addMilliseconds alters it in place, so the
 * copy constructor gives a separate value.
 */
package pl.zenvetia.subbr.subtitle;

/** A time in milliseconds, which may be negative. */
public class TimeSpan
{
	private double mMilliseconds;

	public TimeSpan(double milliseconds)
	{
		mMilliseconds = milliseconds;
	}

	public TimeSpan(TimeSpan other)
	{
		this(other.mMilliseconds);
	}

	public static TimeSpan zero()
	{
		return new TimeSpan(0);
	}

	public double getTotalMilliseconds()
	{
		return mMilliseconds;
	}

	public void addMilliseconds(double milliseconds)
	{
		mMilliseconds += milliseconds;
	}
}
