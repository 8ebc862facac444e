// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: the sizes an image element carries.
package com.tencent;

public enum TIMImageType {
	Original, Thumb, Large
}
