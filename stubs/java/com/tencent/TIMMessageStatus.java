// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: states of a message.
package com.tencent;

public enum TIMMessageStatus {
	Sending, SendSucc, SendFail, HasDeleted
}
