// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: a location element.
package com.tencent;

public class TIMLocationElem extends TIMElem {

	public TIMLocationElem() {
		super(TIMElemType.Location);
	}
}
