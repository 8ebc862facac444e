/*
 * Generic callback taking any number of parameters and returning one result.
 */
package com.sellevia.com.listener;

public interface Function<Result,Param> {
	
	Result function(Param... tParam);

}
