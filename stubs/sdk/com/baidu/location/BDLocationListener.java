/*
 * Stand-in for the Baidu location SDK's listener (com.baidu.location.BDLocationListener):
 * a plain stand-in, called by the stand-in LocationClient with the position it read.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

}
