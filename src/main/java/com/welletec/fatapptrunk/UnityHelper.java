/*
 * Keeps one player class for the process in a static field; a second init replaces the first.
 */
package com.welletec.fatapptrunk;

public class UnityHelper {
	private static Class<?> sPlayerClass;

	// Keeps the Unity player class that the game hands to initUnity
	public static void init(Class<?> playerClass) {
		sPlayerClass = playerClass;
	}
}
