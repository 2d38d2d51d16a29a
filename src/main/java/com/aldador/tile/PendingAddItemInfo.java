package com.aldador.tile;

/**
 * An item dragged in from outside the pages that is finished only once it is dropped.
 */
public class PendingAddItemInfo extends ItemInfo {
}
