package com.aldador.tile;

/**
 * Made with each Workspace; it holds no state.
 */
public class SearchKeyBinder {
}
