package com.garberia.fetalheart.main.util;

/**
 * One cubic segment a + b*u + c*u^2 + d*u^3.
 */
public class Cubic {
	private float a, b, c, d;

	public Cubic(float a, float b, float c, float d) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
	}

	public float eval(float u) {
		return ((d * u + c) * u + b) * u + a;
	}
}
