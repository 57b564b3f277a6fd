/*
 * Stand-in for the Baidu location SDK's position (com.baidu.location.BDLocation): a plain stand-in
 * holding what the stand-in LocationClient read from Android's LocationManager. Fields the
 * device's position does not give (city, district, address, operators) stay empty.
 */
package com.baidu.location;

public class BDLocation {

	/** 卫星定位结果 */
	public static final int TypeGpsLocation = 61;
	/** 无法定位 */
	public static final int TypeCriteriaException = 62;
	/** 网络定位结果 */
	public static final int TypeNetWorkLocation = 161;

	private String time;
	private int locType = TypeCriteriaException;
	private double latitude;
	private double longitude;
	private float radius;
	private float speed;
	private int satelliteNumber;
	private float direction;

	public BDLocation() {
	}

	BDLocation(String time, int locType, double latitude, double longitude, float radius,
			float speed, int satelliteNumber, float direction) {
		this.time = time;
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.speed = speed;
		this.satelliteNumber = satelliteNumber;
		this.direction = direction;
	}

	public String getTime() {
		return time;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return null;
	}

	public String getDistrict() {
		return null;
	}

	public float getSpeed() {
		return speed;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	public String getAddrStr() {
		return null;
	}

	public float getDirection() {
		return direction;
	}

	public int getOperators() {
		return 0;
	}

}
