/*
 * Holds the gender rule of one job as an int, Serializable so it can travel with its post; an
 * unset field reads 0.
 */
package com.sellevia.com.beans;

import java.io.Serializable;

/**
 * One job of a hire post ("tag_job" holds a JSON array of them).
 */
public class TagJob implements Serializable {
	private static final long serialVersionUID = 1L;

	private int gender; // 0 any

	public int getGender() {
		return gender;
	}
}
