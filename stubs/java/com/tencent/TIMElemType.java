// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: kinds of message element.
package com.tencent;

public enum TIMElemType {
	Text, Image, Sound, Custom, File, Location
}
