/*
 * Plain holder with public fields, filled by RingAdapter's array constructor or by a caller.
 */
package com.evmetix.blingfinder.list;

/**
 * One row of a ring list: the ring's name and the address of its picture.
 */
public class RingData {
	public String strRingName;
	public String strImageUrl;
}
