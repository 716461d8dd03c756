// Stand-in for the Baidu location SDK: the client's options.
package com.baidu.location;

public class LocationClientOption {
	String addrType = "";

	/** "all" asks for the address (province, city, district) with each fix. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
