/*
 * Describes one study resource from the server. Its raw type code is turned lazily into a
 * ResourceType, which decides how getTotalLength reads its length. genStudyResource builds sample
 * resources from a static counter.
 */
package com.nd.up91.industry.biz.model;

import com.google.gson.annotations.SerializedName;

public class StudyResource
{
	@SerializedName("Id")
	private String id;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	@SerializedName("Title")
	private String title;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	@SerializedName("Type")
	private int type;
	/**
	 * Cache filled on the first getType call; once set, later setType calls no longer change what
	 * getType returns.
	 */
	private ResourceType resourceType;

	public ResourceType getType()
	{
		if (resourceType == null)
			resourceType = ResourceType.valueOf(type);
		return resourceType;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	@SerializedName("Size")
	private long size;

	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	@SerializedName("RatedSeconds")
	private int relativeTime;

	public int getRelativeTime()
	{
		return relativeTime;
	}

	public void setRelativeTime(int relativeTime)
	{
		this.relativeTime = relativeTime;
	}

    @SerializedName("Duration")
	private int duration;

	/**
	 * 视频时间，单位为秒；课件页码数；练习题目数
	 * */

	public long getTotalLength()
	{
		// Types with a duration (VIDEO, DOCUMENT) take the "Duration" field; NONE, EXAM and PAPER
		// take "Size".
		return getType().hasDuration() ? duration : size;
	}

	private static int genId = 1;

	/**
	 * The type is computed after the counter has been increased: the first call gives id "1" and
	 * type 2 % 3 + 1 = 3, which is EXAM.
	 */
	public static StudyResource genStudyResource()
	{
		StudyResource resource = new StudyResource();
		resource.id = String.valueOf(genId++);
		resource.title = "测试资源" + resource.id;
		resource.type = genId % 3 + 1;
		resource.relativeTime = 1000;
		return resource;
	}
}
