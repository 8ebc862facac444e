// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: the result of a black list change
// for one user.
package com.tencent;

public class TIMFriendResult {

	private final String identifier;

	TIMFriendResult(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifer() {
		return identifier;
	}
}
