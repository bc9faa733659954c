/*
 * Holds a fixed set of blocked action types, filled once in the constructor and only read after
 * that.
 */
package com.peltabex.mediation.api;

import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/**
 * The action types that must not be sent to HQ. With none given, it blocks nothing.
 */
public class ActionBlocker {

	/**
	 * An EnumSet makes lookups cheap, and a duplicate in the arguments does no harm.
	 */
	private final Set<ActionType> blocked = EnumSet.noneOf(ActionType.class);

	public ActionBlocker(@NonNull ActionType... blockedTypes) {
		blocked.addAll(Arrays.asList(blockedTypes));
	}

	public boolean isBlocked(@NonNull ActionType type) {
		return blocked.contains(type);
	}
}
