/*
 * Guide screens, each carrying an integer value used as its key for the shown-once flag.
 */
package com.nd.up91.industry.view.guide;

import java.io.Serializable;

public enum Guide implements Serializable {
    Video(0x64),
    Reader(0x65),
    Exercise(0x66),
    Course(0x67),
    CourseMain(0x68);
	
	int value;
	Guide(int value) {
		this.value = value;
	}

	public int getValue () {
		return value;
	}
}
