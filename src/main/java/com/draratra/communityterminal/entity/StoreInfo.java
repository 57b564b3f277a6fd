package com.draratra.communityterminal.entity;

/**
 * 名称、地址、电话（系统消息用作标题、内容、时间）
 * 
 */
public class StoreInfo {

	private String name;
	private String address;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
