/*
 * Integer codes for five result modes: undone, done, right, wrong and favorite.
 */
package com.nd.up91.module.exercise.domain.model;

public interface ResultMode {
	int MODE_UNDO = 1;
	int MODE_DONE = 2;
	int MODE_RIGHT = 3;
	int MODE_WRONG = 4;
	int MODE_FAVOR = 5;
}
