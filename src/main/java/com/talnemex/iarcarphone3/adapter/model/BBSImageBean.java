/*
 * Holds an image's path, name and a long time value, and treats two beans as equal when their
 * paths match with case ignored.
 */
package com.talnemex.iarcarphone3.adapter.model;

import java.util.Locale;

public class BBSImageBean{
	public String path ;
	public String name ;
	public long time ;
	
	public BBSImageBean(String path, String name,long time) {
		super();
		this.path = path;
		this.name = name;
		this.time=time;
	}
	@Override
	public boolean equals(Object o) {
		// An argument that is not a BBSImageBean makes the cast throw, and the method then falls
		// back to Object identity equality.
		try {
			BBSImageBean other = (BBSImageBean) o;
			return this.path.equalsIgnoreCase(other.path);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return super.equals(o);
	}
	@Override
	public int hashCode() {
		return path.toLowerCase(Locale.ENGLISH).hashCode();
	}
	@Override
	public String toString() {
		return "BBSImageBean [path=" + path + ", name=" + name + ", time="
				+ time + "]";
	}
	
}
