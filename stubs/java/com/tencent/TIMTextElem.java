// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: a text element.
package com.tencent;

public class TIMTextElem extends TIMElem {

	private String text = "";

	public TIMTextElem() {
		super(TIMElemType.Text);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
