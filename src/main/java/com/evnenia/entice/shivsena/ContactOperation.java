/*
 * Builds contacts-provider operations that put a contact into the group titled GroupTitle. The
 * group is created first if no visible, undeleted group with that title exists. getGroupId looks
 * the group up through ifGroup, inserts it with an immediate applyBatch when absent, and then
 * looks it up again. addContactToGroup appends a membership row to the caller's operation batch;
 * that row takes its raw contact id from the result of the batch's first operation, and the caller
 * applies the batch.
 */
package com.evnenia.entice.shivsena;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class ContactOperation {
    public String GroupTitle = "Sarkar";
    Context con;
    ContactOperation(Context ctx){
        con = ctx;
    }
    /**
     * Builds a data-row insert. A rawContactId of -1 takes the id from the result of batch
     * operation 0; any other value is written as the id directly.
     */
    private ContentProviderOperation.Builder createInsertForContact(long rawContactId, ContentValues data) {
        ContentProviderOperation.Builder builder = android.content.ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValues(data);
        if (rawContactId == -1) {
            builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0);
        } else {
            builder.withValue(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactId);
        }
        return builder;
    }

    /**
     * Returns the group's row id, or null when the insert failed (the exception is only printed)
     * and the second lookup finds nothing.
     */
    private String getGroupId(){
        String gId = ifGroup(GroupTitle);
        if(gId == null){
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            // The new group's title, account name and account type are all set to GroupTitle.
            operations.add(android.content.ContentProviderOperation
                    .newInsert(ContactsContract.Groups.CONTENT_URI)
                    .withValue(ContactsContract.Groups.TITLE, GroupTitle)
                    .withValue(ContactsContract.Groups.GROUP_VISIBLE, true)
                    .withValue(ContactsContract.Groups.ACCOUNT_NAME, GroupTitle)
                    .withValue(ContactsContract.Groups.ACCOUNT_TYPE, GroupTitle)
                    .build());
            try{
                con.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
        // The second lookup picks up the row id the insert just assigned.
        gId = ifGroup(GroupTitle);
        return gId;
    }


    /**
     * Queries only rows with DELETED = 0 and GROUP_VISIBLE = 1, walks them in order, and returns
     * the _ID of the first row whose TITLE equals GroupTitle. If none matches it returns null.
     */
    private String ifGroup(String title) {
        String[] params = {"0", "1"};
        Cursor cursor = con.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, null, ContactsContract.Groups.DELETED + "=? and " + ContactsContract.Groups.GROUP_VISIBLE + "=?", params, null);
        cursor.moveToFirst();
        String id = null;
        for (int i = 0, count = cursor.getCount(); i < count; i++) {
            String rowId = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups._ID));
            String title1 = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.TITLE));
            if (GroupTitle.equals(title1)) {
                id = rowId;
                break;
            }
            cursor.moveToNext();
        }
        cursor.close();

        return id;
    }
    public void addContactToGroup(ArrayList<ContentProviderOperation> ops){
        // This 0 is a batch index for the back reference, not a contact id: the membership row
        // uses the raw contact created by operation 0.
        int rawContactId = 0;
        String gId = getGroupId();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID, rawContactId)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, gId)
                .build());

    }
}
