/*
 * Integer codes for an answer's commit progress, as stored in UserAnswer.commitStatus.
 */
package com.nd.up91.module.exercise.domain.model;

public interface CommitStatus {
	int STATUS_NONE = 0;
	int STATUS_COMMITING = 1;
	int STATUS_COMMITED = 2;
}
