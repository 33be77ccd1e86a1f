/*
 * Callback contract with two actions: changing a direction and closing.
 */
package com.seltatia.projectx.xb;

public interface ChangeDirection {
	public void changeDirection();
	public void close();
}
