/*
 * Holds the job, sex and company filter label lists behind getters; each stays null until filled,
 * so check before iterating.
 */
package com.sellevia.com.beans;

import java.util.List;

/**
 * The filters of the job (招聘) posts search.
 */
public class Tagjobsearchlist {
	private List<String> job;
	private List<String> sex;
	private List<String> company;

	public List<String> getJob() {
		return job;
	}
	public List<String> getSex() {
		return sex;
	}
	public List<String> getCompany() {
		return company;
	}
}
