/*
 * Maps numeric study-progress codes 0–3 to states; unknown codes become NONE, and each state's
 * code also serves as its drawable level.
 */
package com.nd.up91.industry.biz.model;

public enum ResourceStatus
{
	NONE(0), NO_YET(1), STUDYING(2), COMPLETED(3);
	
	private int status;
	
	private ResourceStatus(int s)
	{
		this.status = s;
	}
	
	public int getStatus()
	{
		return this.status;
	}
	
	public static ResourceStatus valueOf(int s)
	{
		switch (s)
		{
			case 1:
				return NO_YET;
				
			case 2:
				return STUDYING;
				
			case 3:
				return COMPLETED;
				
			default:
				return NONE;
				
		}

	}
	
	public int getDrawableLevel()
	{
		return status;
	}
}
