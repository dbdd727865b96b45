// Stand-in for the contact picker library's LimitColumn (com.wafflecopter.multicontactpicker),
// which no registry serves: NONE lists every contact, whatever data it holds.
package com.wafflecopter.multicontactpicker;

public enum LimitColumn {
    /**
     * Only NONE here; the library also offers EMAIL and PHONE.
     */
    NONE
}
