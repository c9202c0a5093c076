/*
 * Holds a single public, static and mutable int, num, which starts at 9.
 */
package com.garberia.community.pictures.util;

/**
 * 管理临时类
 *
 */
public class PublicWay {
	
	public static int num = 9;
	
}
