// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: kinds of conversation.
package com.tencent;

public enum TIMConversationType {
	C2C, Group, System
}
