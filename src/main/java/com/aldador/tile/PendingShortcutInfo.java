package com.aldador.tile;

/**
 * An app offering shortcuts; its activity is run when it is dropped.
 */
public class PendingShortcutInfo extends PendingAddItemInfo {
}
