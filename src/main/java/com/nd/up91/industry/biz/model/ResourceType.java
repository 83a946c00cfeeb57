/*
 * Maps server resource type codes to kinds of resource. It gives each kind an icon level, a
 * display text for its length and its exercise type.
 */
package com.nd.up91.industry.biz.model;

public enum ResourceType
{
	NONE(0), VIDEO(1), DOCUMENT(2), EXAM(3), PAPER(4);

	private int code;

	private ResourceType(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return this.code;
	}

	/**
	 * Codes 3 and 5 both give EXAM, while EXAM.getCode() returns 3, so 5 does not round-trip.
	 */
	public static ResourceType valueOf(int value)
	{
		switch (value)
		{
			case 1:
				return VIDEO;

			case 2:
				return DOCUMENT;

			case 5:
            case 3:
				return EXAM;

			case 4:
				return PAPER;

			default:
				return NONE;
		}
	}

	public int getIconDrawableLevel()
	{
		// PAPER has no level of its own and uses EXAM's level 3.
		return this == ResourceType.PAPER ? EXAM.getCode() : code;
	}

	public boolean hasResourceId()
	{
		return code != 0;
	}

	/**
	 * For example, VIDEO with 125 gives "02:05", EXAM with 20 gives "20题" and DOCUMENT with 8
	 * gives "8页". The VIDEO cast drops the high bits of values beyond the int range.
	 */
	public String getStatusForShow(long value)
	{
		switch (this)
		{
			case VIDEO:
				return convertTime((int) value);

			case PAPER:
			case EXAM:
				return value + "题";

			case DOCUMENT:
				return value + "页";

			default:
				return String.valueOf(value);
		}
	}

	/**
	 * Minutes are not wrapped into hours: 3725 seconds gives "62:05".
	 */
	private String convertTime(int seconds)
	{
		int minutes = seconds / 60;
		int seconds_ = seconds % 60;

		StringBuilder builder = new StringBuilder();
		if (minutes < 10)
		{
			builder.append('0');
		}
		builder.append(minutes).append(':');
		if (seconds_ < 10)
		{
			builder.append('0');
		}
		builder.append(seconds_);

		return builder.toString();
	}

	public boolean hasDuration()
	{
		return this != NONE && this != EXAM && this != PAPER;
	}

	public boolean isExercise()
	{
		return this == EXAM || this == PAPER;
	}

	/**
	 * EXAM gives 5 and PAPER gives 4; valueOf turns both of those back into exercise kinds.
	 */
	public int getExerciseType()
	{
		switch (this)
		{
			case EXAM:
				return 5;

			case PAPER:
				return 4;

			default:
				return 0;
		}
	}
}
