package com.sellevia.com.beans;

/**
 * The tags of all draft (约书) posts.
 */
public class Tagbuylist {

}
