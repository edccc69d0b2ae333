/*
 * Checks BankService through the interface that BankService.Stub.asInterface returns for a
 * BankServiceStandIn built with one id. verify must accept only that id. Both transform methods
 * are expected to return their input with the same two bytes appended. An IllegalArgumentException
 * for a null key must reach the caller.
 */
package com.talnerel.payer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bank.service.BankService;
import app.bank.service.BankServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class BankServiceTest {

    private final BankService service = BankService.Stub.asInterface(new BankServiceStandIn("FI001"));

    @Test
    public void callsTheServiceOverBinder() throws Exception {
        assertTrue(service.verify("FI001"));
        assertFalse(service.verify("FI999"));
        assertArrayEquals(new byte[]{0x00, (byte) 0xA4, (byte) 0x90, 0x00}, service.transform(new byte[]{0x00, (byte) 0xA4}));
        assertArrayEquals(new byte[]{0x01, (byte) 0x90, 0x00}, service.transformWithKey(new byte[]{0x01}, "ch1"));
        assertTrue(service.isAvailable());
    }

    @Test(expected = IllegalArgumentException.class)
    public void anExceptionTheServiceWritesComesBackOut() throws Exception {
        service.transformWithKey(new byte[]{0x01}, null);
    }
}
