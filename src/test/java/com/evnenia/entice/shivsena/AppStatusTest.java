/*
 * Checks that appCritics stores the app's status locally and sets the static block flag to match,
 * once for an inactive app and once for an active one.
 */
package com.evnenia.entice.shivsena;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;

public class AppStatusTest extends ServerTest {

    @Test
    public void inactiveIsStoredAndBlocks() throws Exception {
        // Marks the app's record inactive on the fake server before the receiver runs.
        server.find("apps", "androidapps_id", "1").addProperty("status", "Inactive");
        new appCritics().onReceive(ctx, null);
        waitFor(() -> mydb.getAppValidity());
        assertTrue(mydb.getAppValidity());
        assertTrue(MyConstants.blockedApp);
    }

    @Test
    public void activeDoesNotBlock() throws Exception {
        HashMap<String, String> values = new HashMap<>();
        // Stores an inactive state first, so a false validity can only come from the receiver
        // rewriting it.
        values.put("vale", "Inactive");
        mydb.updateRecord(values, "tbl_settings", "_id=3");
        new appCritics().onReceive(ctx, null);
        waitFor(() -> !mydb.getAppValidity());
        assertFalse(mydb.getAppValidity());
        assertFalse(MyConstants.blockedApp);
    }
}
