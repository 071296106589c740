package com.norvirel;

import java.util.UUID;

import javax.annotation.Nullable;

/**
 * World-side bodyguard bookkeeping.
 */
public class WorldEventHandler {

    /**
     * Owner for the next bodyguard spawned from an egg. BodyguardEntity's spawn setup takes it and
     * clears it, so it applies to one bodyguard only.
     */
    @Nullable
    public static UUID pendingBodyguardOwner = null;
}
