package com.calvetro.rnapipelines.configuration;

/**
 * Two values kept together, such as the two groups of a comparison.
 */
public class Pair<A, B> {
	public A first;
	public B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}
}
