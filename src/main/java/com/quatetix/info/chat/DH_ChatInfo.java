/*
 * Bean for one chat row filled by IMessageManageImpl.getDHChatList. Each field maps to one child
 * tag of a dhChat element.
 */
package com.quatetix.info.chat;

/**
 * 私信会话：对方、最后一条私信与未读条数
 */
public class DH_ChatInfo {

	private String m_sChatId;
	private String m_sNickName;
	private String m_sIco;
	private String m_sLastMessageContent;
	/**
	 * Stays 0 when no newMessageNum tag is present; a chat then counts as having unread messages
	 * only if this value is above 0.
	 */
	private int m_nNewMessageNum;

	public String getM_sChatId() {
		return m_sChatId;
	}

	public void setM_sChatId(String m_sChatId) {
		this.m_sChatId = m_sChatId;
	}

	public String getM_sNickName() {
		return m_sNickName;
	}

	public void setM_sNickName(String m_sNickName) {
		this.m_sNickName = m_sNickName;
	}

	public String getM_sIco() {
		return m_sIco;
	}

	public void setM_sIco(String m_sIco) {
		this.m_sIco = m_sIco;
	}

	public String getM_sLastMessageContent() {
		return m_sLastMessageContent;
	}

	public void setM_sLastMessageContent(String m_sLastMessageContent) {
		this.m_sLastMessageContent = m_sLastMessageContent;
	}

	public int getM_nNewMessageNum() {
		return m_nNewMessageNum;
	}

	public void setM_nNewMessageNum(int m_nNewMessageNum) {
		this.m_nNewMessageNum = m_nNewMessageNum;
	}
}
