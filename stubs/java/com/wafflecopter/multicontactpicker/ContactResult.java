// Stand-in for the contact picker library's ContactResult (com.wafflecopter.multicontactpicker),
// which no registry serves: one picked phone contact, its name and its phone numbers.
package com.wafflecopter.multicontactpicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactResult implements Serializable {
    private final String displayName;
    private final List<PhoneNumber> phoneNumbers = new ArrayList<>();

    public static class PhoneNumber implements Serializable {
        private final String number;

        PhoneNumber(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }
    }

    ContactResult(String displayName) {
        this.displayName = displayName;
    }

    void addNumber(String number) {
        phoneNumbers.add(new PhoneNumber(number));
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }
}
