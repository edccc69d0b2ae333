/*
 * Drives the page's saveQr, GetQr and deleteQr handlers through the Page rule to show that QR
 * records are keyed by phone and name together. GetQr returns the exact JSON that saveQr stored,
 * and deleteQr removes one name without touching another under the same phone.
 */
package com.talnerel.payer;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Rule
    public final Page page = new Page();

    @Test
    public void savesGivesBackAndDeletesCodesPerPhoneAndName() throws Exception {
        String first = "{\"phone\":\"138\",\"name\":\"bus\",\"code\":\"A1\"}";
        String second = "{\"phone\":\"138\",\"name\":\"metro\",\"code\":\"B2\"}";
        assertEquals("OK", page.call("saveQr", first));
        assertEquals("OK", page.call("saveQr", second));
        assertEquals(first, page.call("GetQr", "{\"phone\":\"138\",\"name\":\"bus\"}"));
        assertEquals(second, page.call("GetQr", "{\"phone\":\"138\",\"name\":\"metro\"}"));
        assertEquals("OK", page.call("deleteQr", "{\"phone\":\"138\",\"name\":\"bus\"}"));
        // A record that is missing reads back as an empty string, not null.
        assertEquals("", page.call("GetQr", "{\"phone\":\"138\",\"name\":\"bus\"}"));
        assertEquals(second, page.call("GetQr", "{\"phone\":\"138\",\"name\":\"metro\"}"));
    }
}
