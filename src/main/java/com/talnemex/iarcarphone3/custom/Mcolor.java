/*
 * Holds ARGB color constants: the background ring color and ten progress colors, which
 * McircleProgress orders from MCOLOR_9 for the lowest tenth to MCOLOR_0 for the highest.
 */
package com.talnemex.iarcarphone3.custom;

public class Mcolor {
	
	public static final int HOLO_LIGHT_GRAY = 0xffe2e2e2; //HOLO 背景颜色
	
	public static final int MCOLOR_0 = 0xff5be73b;   
	public static final int MCOLOR_1 = 0xff80e73b ;
	public static final int MCOLOR_2 = 0xffbde73b;  
	public static final int MCOLOR_3 = 0xffc6e83c;   
	public static final int MCOLOR_4 = 0xffd1e73b;
	public static final int MCOLOR_5 = 0xffe2e832 ;  
	public static final int MCOLOR_6 = 0xffe7cd3b; 
	public static final int MCOLOR_7 = 0xffe78c3b; 
	
	public static final int MCOLOR_8 = 0xffe7743b; 
	public static final int MCOLOR_9 = 0xffe73b3b; 
}
