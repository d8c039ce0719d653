package com.system.filetransfer.bean.database;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PurchaseTest {
    @Test
    public void trialIsProOnlyUntilItsExpiryAndLifeAlways() {
        long now = System.currentTimeMillis();
        assertFalse(new Purchase("id", PurchaseType.TRIAL.getRaw(), 0L).isPro());
        assertFalse(new Purchase("id", PurchaseType.TRIAL.getRaw(), now - 1000L).isPro());
        assertTrue(new Purchase("id", PurchaseType.TRIAL.getRaw(), now + 60_000L).isPro());
        assertTrue(new Purchase("id", PurchaseType.LIFE.getRaw(), 0L).isPro());
    }
}
