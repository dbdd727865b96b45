/*
 * Reads phone contacts and call-log entries into lists of display records, and adds or deletes
 * device contacts. Each contactInfo serves both as a row record (headerText, subInfo,
 * contactNumber, callType, isSelected) and as a helper whose methods build such records from the
 * ContentResolver. Both readers normalize numbers the same way: they strip leading zeros and
 * separators and prefix +91 when no plus sign is present. Each reader then keeps one record per
 * normalized number. saveContact checks contactIdByPhoneNumber first, so a number that already
 * resolves to a contact is not added again. deleteAllTemp removes contacts by name prefix through
 * deleteContact.
 */
package com.evnenia.entice.shivsena.autoReplyCls;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class contactInfo {
    /**
     * Row selection flag, toggled by mobileNumbersAdapter.markSelected and set there during
     * binding.
     */
    public boolean isSelected = false;

    public String headerText;
    public String subInfo;
    public String name1, name2, name3, name4, name5;
    public String contactNumber;
    public String callType;
    public String sentOn = "";

    /**
     * Returns phone entries of raw contacts from three account types, one record per normalized
     * number, sorted by name ignoring case; headerText is the trimmed display name, subInfo and
     * contactNumber both hold the normalized number.
     */
    public ArrayList<contactInfo> getContactList(Context ctx) {
        ArrayList<contactInfo> contacts = new ArrayList<>();
        List<String> myArrayList = new ArrayList<>();

        try {
            ContentResolver cr = ctx.getContentResolver();

            // Selects phone-number data rows whose raw contact belongs to one of the three account
            // types bound to the ? placeholders, ordered by display name.
            Cursor phones = cr.query(ContactsContract.Data.CONTENT_URI,
                    new String[]{
                            ContactsContract.Data._ID, //0
                            ContactsContract.Data.DISPLAY_NAME, //1
                            ContactsContract.CommonDataKinds.Phone.NUMBER,//2
                            ContactsContract.CommonDataKinds.Phone.TYPE //3
                    }
                    , ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' AND ("
                            + ContactsContract.RawContacts.ACCOUNT_TYPE + "= ? OR " + ContactsContract.RawContacts.ACCOUNT_TYPE
                            + "= ? OR " + ContactsContract.RawContacts.ACCOUNT_TYPE + "= ?" + ")",
                    new String[]{
                            "com.whatsapp",
                            "com.gbwhatsapp",
                            "com.whatsapp.w4b"}, ContactsContract.Data.DISPLAY_NAME + " ASC");

            // A null cursor or zero rows leaves the list empty and skips sorting.
            if ((phones != null ? phones.getCount() : 0) > 0) {
                while (phones != null && phones.moveToNext()) {
                    String phoneName = phones.getString(phones.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    // DISPLAY_NAME must be non-null here, or trim throws and the exception reaches
                    // the caller through the rethrow below.
                    phoneName = phoneName.trim();

                    // Strips leading zeros but keeps one if the number is all zeros; this runs
                    // before separators are removed, so "0 98765-43210" becomes " 98765-43210",
                    // then "9876543210" on the next line, then "+919876543210".
                    phoneNumber = phoneNumber.replaceFirst("^0+(?!$)", "");
                    phoneNumber = phoneNumber.replaceAll("[()\\s-]+", "");
                    phoneNumber = phoneNumber.trim();

                    if (!phoneNumber.contains("+")) {
                        phoneNumber = "+91" + phoneNumber;
                    }

                    // Rows arrive ordered by name, so the first name seen for a number keeps it
                    // and later contacts sharing that number are skipped.
                    if (!myArrayList.contains(phoneNumber)) {
                        myArrayList.add(phoneNumber);

                        contactInfo info = new contactInfo();
                        info.subInfo = phoneNumber;
                        info.headerText = phoneName;
                        info.contactNumber = phoneNumber;
                        info.callType = "Contact";
                        if (!contacts.contains(info))
                            contacts.add(info);
                    }
                }

                // Re-sorts by the trimmed name ignoring case, which can differ from the query
                // order when names had leading spaces or differ only in case.
                Collections.sort(contacts, new Comparator<contactInfo>() {
                    @Override
                    public int compare(contactInfo lhs, contactInfo rhs) {
                        return lhs.headerText.compareToIgnoreCase(rhs.headerText);
                    }
                });
            }

            if (phones != null) {
                phones.close();
            }

            myArrayList.clear();
        } catch (Exception ex) {
            throw ex;
        }

        return contacts;
    }

    /**
     * Returns one record per normalized number from the call log, taken from the most recent call
     * because the log is read in its default newest-first order; without READ_CALL_LOG permission
     * it returns an empty list.
     */
    public ArrayList<contactInfo> getCallDetails(Context ctx) {
        List<String> myArrayList = new ArrayList<>();
        DateFormat dfm = new DateFormat();
        ArrayList<contactInfo> calllogDetail = new ArrayList<>();
        try {
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALL_LOG)
                    == PackageManager.PERMISSION_GRANTED) {
                // Requests all columns; the indexes below are looked up once and reused for every
                // row.
                Cursor managedCursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
                int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
                int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
                int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
                int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
                while (managedCursor.moveToNext()) {
                    String phNumber = managedCursor.getString(number);
                    phNumber = phNumber.replaceFirst("^0+(?!$)", "");
                    phNumber = phNumber.replaceAll("[()\\s-]+", "");
                    phNumber = phNumber.trim();
                    // Numbers already starting with +91 lose any zeros right after the prefix,
                    // e.g. "+91098765" becomes "+9198765"; other plus-prefixed numbers are kept as
                    // they are.
                    if (phNumber.contains("+")) {
                        if (phNumber.startsWith("+91")) {
                            phNumber = phNumber.substring(3);
                            phNumber = "+91" + phNumber.replaceFirst("^0+(?!$)", "");
                        }
                    } else {
                        phNumber = "+91" + phNumber;
                    }

                    if (!myArrayList.contains(phNumber)) {
                        myArrayList.add(phNumber);

                        contactInfo info = new contactInfo();
                        // The number doubles as the header because call-log rows are not matched
                        // to names here.
                        info.headerText = phNumber;
                        info.contactNumber = phNumber;

                        String callType = managedCursor.getString(type);
                        String callDate = managedCursor.getString(date);
                        // DATE is parsed as epoch milliseconds and shown in day-month-year 12-hour
                        // form, followed by the raw DURATION value in parentheses.
                        info.subInfo = dfm.format("dd-MMM-yyyy hh:mm:ss a", new Date(Long.valueOf(callDate))).toString() + "(" + managedCursor.getString(duration) + ")";

                        int dircode = Integer.parseInt(callType);
                        info.callType = "Contact";

                        // OUTGOING and INCOMING map directly; every other type code, such as
                        // rejected calls, is labelled MISSED.
                        switch (dircode) {
                            case CallLog.Calls.OUTGOING_TYPE:
                                info.callType = "OUTGOING";
                                break;
                            case CallLog.Calls.INCOMING_TYPE:
                                info.callType = "INCOMING";
                                break;
                            default:
                                info.callType = "MISSED";
                                break;
                        }
                        calllogDetail.add(info);
                    }
                }
                managedCursor.close();
            }
        } catch (Exception ex) {
            throw ex;
        }
        return calllogDetail;
    }

    /**
     * Looks the number up through PhoneLookup and returns the _ID of the last matching row;
     * returns null for null or empty input, when nothing matches, or when the query fails, since
     * exceptions are swallowed.
     */
    public final String contactIdByPhoneNumber(Context ctx, String phoneNumber) {
        String contactId = null;
        if (phoneNumber != null && phoneNumber.length() > 0) {
            try {
                Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
                Cursor cursor = ctx.getContentResolver().query(contactUri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                    }
                    cursor.close();
                }
            } catch (Exception ex) {
            }
        }

        return contactId;
    }

    /**
     * Deletes every raw contact whose display name starts with contactName, e.g. "Temp" also
     * matches "Temporary"; % or _ inside contactName act as LIKE wildcards. Each match passes its
     * raw contact id and aggregate contact id to deleteContact.
     */
    public void deleteAllTemp(String contactName, Context ctx) {
        ContentResolver contentResolver = ctx.getContentResolver();
        String[] projection = new String[]{ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID};
        String selection = ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";
        String[] selectionArgs = new String[]{contactName + "%"};
        Cursor c = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI,
                projection, selection, selectionArgs, null);
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                long contactId = c.getLong(c.getColumnIndex(ContactsContract.RawContacts._ID));
                deleteContact(contactId, c.getLong(c.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID)), ctx);
            }
            c.close();
        }
    }

    /**
     * The ids are longs appended directly into each where clause, so no selection arguments are
     * needed.
     */
    private void deleteContact(long contactId, long aggregateId, Context ctx) {
        ContentResolver contentResolver = ctx.getContentResolver();
        // Removes the raw contact's data rows before the raw contact itself, then the contact that
        // aggregates it.
        contentResolver.delete(ContactsContract.Data.CONTENT_URI, new StringBuffer().append(ContactsContract.Data.RAW_CONTACT_ID).append(" = ").append(contactId).toString(), null);
        contentResolver.delete(ContactsContract.RawContacts.CONTENT_URI, new StringBuffer().append(ContactsContract.RawContacts._ID).append(" = ").append(contactId).toString(), null);
        contentResolver.delete(ContactsContract.Contacts.CONTENT_URI, new StringBuffer().append(ContactsContract.Contacts._ID).append(" = ").append(aggregateId).toString(), null);
    }

    /**
     * Adds a device contact with the given name and mobile number unless the number already
     * resolves to a contact; a null names or phno skips that data row, and a failed batch is only
     * printed.
     */
    public void saveContact(Context ctx, String names, String phno) {
        if (contactIdByPhoneNumber(ctx, phno) == null) {
            //Performs the Adding of New Contact
            ArrayList<ContentProviderOperation> contentProviderOperation = new ArrayList<>();
            // Operation 0 creates the raw contact with null account type and name, so it belongs
            // to no sync account.
            contentProviderOperation.add(ContentProviderOperation.newInsert(
                    ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
            if (names != null) {
                // withValueBackReference takes the raw contact id produced by operation 0, so
                // these data inserts must stay after it in the list.
                contentProviderOperation.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, names).build());
            }
            if (phno != null) {
                contentProviderOperation.add(ContentProviderOperation.newInsert(
                        ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phno)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
            }
            try {//Performing the Insert (Apply Batch)
                ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, contentProviderOperation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
