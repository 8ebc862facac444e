// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: how the signed-in user receives a
// group's messages (kept by TIMGroupManager; NotReceive drops them, ReceiveNotNotify keeps them without a
// notification).
package com.tencent;

public enum TIMGroupReceiveMessageOpt {
	ReceiveAndNotify, NotReceive, ReceiveNotNotify
}
