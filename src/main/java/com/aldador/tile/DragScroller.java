/*
 * Hook that moves the pages one step either way during a drag.
 */
package com.aldador.tile;

/**
 * Scrolls the pages while a drag rests near their edge.
 */
public interface DragScroller {
	void scrollForward();

	void scrollBackward();
}
