package com.sellevia.com.beans;

/**
 * The filters of the contest (参赛) posts search.
 */
public class Tageditorsearchlist {

}
