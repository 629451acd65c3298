package com.elmetia.open;

/**
 * A community user as the game sees one.
 */
public class KTUser {
}
