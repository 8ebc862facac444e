/*
 * A plain Serializable holder with a getter and a setter per field and no logic: the callers fill
 * it, and the chat lists read it back. The numeric codes chatType, baseType and msgStatus are
 * plain ints whose meanings are noted beside the fields, and nothing here checks them.
 */
package com.sellevia.com.im;

import com.tencent.TIMConversation;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;

import java.io.Serializable;

/**
 * One IM message as the chat lists show it: the Tencent message and its conversation, the peer,
 * the element to show, and the app's own extension (ext JSON and the IMExtBean parsed from it).
 * Filled by IMControllerUtil and HWNoticeActivity.
 */
public class IMBean implements Serializable {
	/**
	 * Fixed at 1L so serialized objects stay readable across builds while the fields stay
	 * compatible; change it when they don't.
	 */
	private static final long serialVersionUID = 1L;

	private String imPeer;// 会话对方：用户id或群id
	/**
	 * timConversation and timMessage hold the Tencent SDK objects by reference next to the copied
	 * values, so callers can still reach the SDK.
	 */
	private TIMConversation timConversation;
	private TIMMessage timMessage;
	/**
	 * setChatType accepts any int; nothing keeps it at 1 or 2.
	 */
	private int chatType;// 1单聊 2群聊
	/**
	 * Milliseconds, so compare it with System.currentTimeMillis(), not with seconds.
	 */
	private long messageTime;// 毫秒
	private String msgId;
	private int baseType;// 1文本 2图片 3语音 4位置 6文件
	private String baseText;
	private String ext;// 自定义元素的原文
	/**
	 * setImExtBean doesn't parse ext, so imExtBean and ext agree only when the caller sets both.
	 */
	private IMExtBean imExtBean;
	private String hwMessageType;
	private TIMElem elem;// 要显示的元素
	/**
	 * A plain count set by the caller; nothing here lowers it when messages are read.
	 */
	private int unReadMessageCount;
	private String lastMsgElemContent;
	/**
	 * Read through isbSelf and set through setbSelf, names built from the field name.
	 */
	private boolean bSelf;
	/**
	 * setMsgStatus accepts any int, like the other codes.
	 */
	private int msgStatus;// 0发送成功 1发送失败 2发送中

	public String getImPeer() {
		return imPeer;
	}
	public void setImPeer(String imPeer) {
		this.imPeer = imPeer;
	}
	public TIMConversation getTimConversation() {
		return timConversation;
	}
	public void setTimConversation(TIMConversation timConversation) {
		this.timConversation = timConversation;
	}
	public TIMMessage getTimMessage() {
		return timMessage;
	}
	public void setTimMessage(TIMMessage timMessage) {
		this.timMessage = timMessage;
	}
	public int getChatType() {
		return chatType;
	}
	public void setChatType(int chatType) {
		this.chatType = chatType;
	}
	public long getMessageTime() {
		return messageTime;
	}
	public void setMessageTime(long messageTime) {
		this.messageTime = messageTime;
	}
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public int getBaseType() {
		return baseType;
	}
	public void setBaseType(int baseType) {
		this.baseType = baseType;
	}
	public String getBaseText() {
		return baseText;
	}
	public void setBaseText(String baseText) {
		this.baseText = baseText;
	}
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public IMExtBean getImExtBean() {
		return imExtBean;
	}
	public void setImExtBean(IMExtBean imExtBean) {
		this.imExtBean = imExtBean;
	}
	public String getHwMessageType() {
		return hwMessageType;
	}
	public void setHwMessageType(String hwMessageType) {
		this.hwMessageType = hwMessageType;
	}
	public TIMElem getElem() {
		return elem;
	}
	public void setElem(TIMElem elem) {
		this.elem = elem;
	}
	public int getUnReadMessageCount() {
		return unReadMessageCount;
	}
	public void setUnReadMessageCount(int unReadMessageCount) {
		this.unReadMessageCount = unReadMessageCount;
	}
	public String getLastMsgElemContent() {
		return lastMsgElemContent;
	}
	public void setLastMsgElemContent(String lastMsgElemContent) {
		this.lastMsgElemContent = lastMsgElemContent;
	}
	public boolean isbSelf() {
		return bSelf;
	}
	public void setbSelf(boolean bSelf) {
		this.bSelf = bSelf;
	}
	public int getMsgStatus() {
		return msgStatus;
	}
	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}
}
