/*
 * Keeps one alarm object for its whole life; it is never replaced.
 */
package com.aldador.tile;

/**
 * The timer that opens a shrunk page under a drag after it rests there.
 */
public class SpringLoadedTimer {
	public final DragObject alarm = new DragObject();
}
