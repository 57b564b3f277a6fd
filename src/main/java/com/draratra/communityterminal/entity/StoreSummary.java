package com.draratra.communityterminal.entity;

/**
 * 编号、标题、内容（好友用作id、名字、头像）
 * 
 */
public class StoreSummary {

	private int count;
	private String title;
	private String content;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
