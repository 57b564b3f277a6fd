/*
 * Plain holder for an integer id, a name and a face string, each with a getter and setter and no
 * validation.
 */
package com.draratra.communityterminal.entity;

/**
 * 好友：id、名字、头像
 * 
 */
public class StoreSummary {

	private int id;
	private String name;
	private String face;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

}
