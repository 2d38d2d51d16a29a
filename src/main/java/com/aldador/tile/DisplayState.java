/*
 * Values of the pages' display mode; DropCompleteAction resets it to NORMAL.
 */
package com.aldador.tile;

/**
 * How the pages are shown: at full size, shrunk, or shrunk while a drag waits to spring them open.
 */
public enum DisplayState {
	NORMAL, SMALL, SPRING_LOADED
}
