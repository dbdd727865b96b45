/*
 * Holds one auto-reply rule and picks the reply to send for an incoming notification message.
 * parseIncommingMsg is the entry point, and it only acts when auto reply is enabled and the source
 * package is in the stored package list. It first turns a sender name into a number where a unique
 * stored user matches. A message containing any digit is treated as a voter card lookup, answered
 * by createMessage from MyDbHelper. Any other message is matched against the DatabaseHelper rules
 * in a fixed priority order, and saveAutoReply records matches whose rule asks for it.
 */
package com.evnenia.entice.shivsena.autoReplyCls;

import android.content.Context;
import android.util.Log;

import com.evnenia.entice.shivsena.MyConstants;
import com.evnenia.entice.shivsena.MyDbHelper;
import com.evnenia.entice.shivsena.R;
import com.evnenia.entice.shivsena.VoterInfo;
import com.evnenia.entice.shivsena.voterData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class autoReply {

    public int _id;
    /**
     * keys is compared in upper case. condition "CONTAINS" means substring matching, and anything
     * else means exact equality. isComma "TRUE" splits keys on commas, and "ALL" with keys "ANY"
     * makes a catch-all rule. titles holds sender contacts or the EVERYONE_ETECH marker. Only the
     * first msg entry is ever sent.
     */
    public String keys;
    public String condition;
    public String isComma;
    public ArrayList<String> msg;
    public ArrayList<String> titles;
    public String msgType;
    public Integer saveReply, ruleStatus;

    /**
     * Looks up voters whose vcard equals the upper-cased query and fills the placeholders of
     * stored message 1 with the first voter's details. It then records refContact as that voter's
     * mobile. Returns "No voters Found" when none match, and an empty string if any step before
     * the mobile update throws.
     */
    private String createMessage(String query, Context context, String refContact) {
        String msg = "";
        try {

            MyDbHelper db = new MyDbHelper(context);
            // Only single quotes are stripped before the card number is placed inside the quoted
            // where clause.
            String qry = "vcard='" + query.toUpperCase().replace("'", "".replace("\"", "")).trim() + "'";
            ArrayList<voterData> lstVoters = db.getAllVoters(0, qry, false);
            if (lstVoters != null && lstVoters.size() > 0) {
                String rawMessage = db.getMessage(1);
                // When several voters share the card number, only the first returned one is used.
                voterData item = lstVoters.get(0);
                VoterInfo info = item.getVoterInfo();

                String replacedMsg = rawMessage.replace("#NAME#", info.vname.trim());

                // If the candidateWard resource is empty, #WARD# gets the voter's psid, e.g. 57.
                // Otherwise every reply gets the same fixed ward text from resources.
                if(context.getResources().getString(R.string.candidateWard).isEmpty()){
                    replacedMsg = replacedMsg.replace("#WARD#", String.valueOf(info.psid));
                }else{
                    replacedMsg = replacedMsg.replace("#WARD#", context.getResources().getString(R.string.candidateWard));
                }
                replacedMsg = replacedMsg.replace("#CANDIDATE#", MyConstants.appSettings.clientName);
                replacedMsg = replacedMsg.replace("#BOOTHID#", String.valueOf(info.psid));
                replacedMsg = replacedMsg.replace("#SRNO#", String.valueOf(info.voterno));
                replacedMsg = replacedMsg.replace("#ADDRESS#", info.partbname.trim());
                replacedMsg = replacedMsg.replace("#CARDNO#", info.vcard.trim());
                replacedMsg = replacedMsg.replace("#POLLINGSTATION#", info.psname.trim());
                replacedMsg = replacedMsg.replace("#SYMBOL#", context.getResources().getString(R.string.candidateSymbol));

                // #ASSEMBLY# becomes baselaid/basepartid/baseserial joined by slashes, e.g.
                // 12/34/567; #PREVIOUS# below uses two fields the same way.
                replacedMsg = replacedMsg.replace("#ASSEMBLY#", String.valueOf(info.baselaid) + "/"
                        + String.valueOf(info.basepartid) + "/" + String.valueOf(info.baseserial));

                replacedMsg = replacedMsg.replace("#PREVIOUS#", String.valueOf(info.previousward) + "/"
                        + String.valueOf(info.previousserial));

                msg = replacedMsg;
                // A failure to save the sender's number is swallowed, so the filled message is
                // still returned.
                try{
                    HashMap<String, String> objValues = new HashMap<>();
                    objValues.put("mobile", refContact);
                    db.updateRecord(objValues, "tbl_voters", "_id=" + String.valueOf(info._id));
                }catch (Exception exp){}


            } else {
                return "No voters Found";
            }
        } catch (Exception ex) {
            Log.e("AUTO_REPLY", "CreateMessage: " + ex.getMessage());
        }

        return msg;
    }

    /**
     * Parses the stored package list and returns true once an entry's pname equals pkg exactly. If
     * any exception happens before a match (bad JSON, a null list, a null pname), the catch leaves
     * the result false.
     */
    public boolean checkPackage(String pkg, Context context) {
        boolean status = false;
        try {
            Type type = new TypeToken<ArrayList<PackgsInfo>>() {
            }.getType();
            Gson gson = new Gson();
            // prefManager is a shared static created lazily from the application context, so it
            // outlives the context that first asked for it.
            if (NotificationConsts.prefManager == null)
                NotificationConsts.prefManager = new PrefManager(context.getApplicationContext());
            ArrayList<PackgsInfo> packages = gson.fromJson(NotificationConsts.prefManager.getAutoSender(), type);
            for (PackgsInfo info : packages) {
                if (info.pname.equals(pkg)) {
                    status = true;
                    break;
                }
            }
        } catch (Exception ex) {

        }
        return status;
    }

    /**
     * Returns an empty string when auto reply is off, when the package is not listed, when nothing
     * matches, or when any exception escapes. Otherwise it returns the chosen reply text.
     */
    public String parseIncommingMsg(String contact, String smsMsg, Context context, String pkg, long timeStamp) {
        Log.d("AUTO_REPLY", "IN Parse: " + smsMsg);
        String reply = "";
        // Rule keys are also upper-cased before comparison, so this makes both rule matching and
        // card lookups case-insensitive.
        smsMsg = smsMsg.toUpperCase();
        if (NotificationConsts.prefManager == null)
            NotificationConsts.prefManager = new PrefManager(context.getApplicationContext());
        if (NotificationConsts.prefManager.getAutoreply() && checkPackage(pkg, context)) {
            Exception err = null;
            try {
                DatabaseHelper db = DatabaseHelper.getInstance(context);
                try {
                    // names without a usable number are resolved through the stored WhatsApp users
                    String temp = contact.replaceAll("[^0-9]", "").trim();
                    // A sender such as "Office 24" keeps only the digits "24", which is fewer than
                    // 7, so it is looked up. Only a single matching user replaces contact; zero or
                    // several matches leave the name unchanged.
                    if (temp.isEmpty() || temp.length() < 7) {
                        ArrayList<contactInfo> lstUsers = db.getWhUsers(contact, "");
                        if (lstUsers.size() == 1) {
                            contact = lstUsers.get(0).contactNumber;
                        }
                    }
                } catch (Exception ex) {
                    Log.e("AUTO_REPLY", "GetNumberException: " + ex.getMessage());
                }

                Pattern digitPattern = Pattern.compile("[0-9]");
                Matcher matcher = digitPattern.matcher(smsMsg);
                // Any digit anywhere sends the message down the voter card path and return, so
                // rules are never consulted for it. The two listed codes get an empty reply.
                if (matcher.find()) {
                    if (smsMsg.toUpperCase().equals("YCT5322896") || smsMsg.toUpperCase().equals("DJM1906007")) {
                    } else {
                        reply = createMessage(smsMsg, context, contact);
                    }
                    return reply;
                } else {
                    // Priority order: first rules whose titles contain the sender, then
                    // EVERYONE_ETECH rules, then ALL/ANY catch-alls naming the sender, then
                    // EVERYONE_ETECH catch-alls. Within each group the first match in list order
                    // wins.
                    ArrayList<autoReply> lstRules = db.getAutoReplyRule(0, true);
                    ArrayList<autoReply> everyones = new ArrayList<>();
                    ArrayList<autoReply> anyOnesARules = new ArrayList<>();
                    ArrayList<autoReply> everyoneAny = new ArrayList<>();
                    boolean matched = false;
                    for (autoReply rls : lstRules) {
                        rls.keys = rls.keys.toUpperCase();
                        // An ALL/ANY rule always lands in anyOnesARules, and also in everyoneAny
                        // when its first title is EVERYONE_ETECH. In anyOnesARules it still fires
                        // only for senders listed in its titles.
                        if (rls.isComma.equals("ALL") && rls.keys.equals("ANY")) {
                            if (rls.titles.get(0).equals("EVERYONE_ETECH")){
                                everyoneAny.add(rls);
                            }
                        }
                        if(rls.isComma.equals("ALL") && rls.keys.equals("ANY")){
                            anyOnesARules.add(rls);
                            continue;
                        }
                        if (rls.titles.get(0).equals("EVERYONE_ETECH")) {
                            everyones.add(rls);
                            continue;
                        }
                        if (rls.titles.contains(contact.trim())) {
                            matched = false;
                            //check for condition
                            if (rls.condition.equals("CONTAINS")) {
                                ArrayList<String> keysArray = new ArrayList<>();
                                // "TRUE" splits on commas and trims spaces around them: keys "HI ,
                                // HELLO" gives HI and HELLO, and a message "SAY HELLO" then
                                // matches by contains.
                                if (rls.isComma.equals("TRUE")) {
                                    keysArray.addAll(Arrays.asList(rls.keys.split("\\s*,\\s*")));
                                } else {
                                    keysArray.add(rls.keys);
                                }
                                for (String key : keysArray) {
                                    if (smsMsg.contains(key)) {
                                        matched = true;
                                        break;
                                    }
                                }
                            } else {
                                // Any condition other than CONTAINS needs the whole upper-cased
                                // message to equal keys, so "HI THERE" does not match keys "HI".
                                if (rls.keys.equals(smsMsg)) {
                                    matched = true;
                                }
                            }
                            if (matched) {
                                reply = rls.msg.get(0);
                                if (rls.saveReply == 1) {
                                    saveAutoReply(contact, smsMsg, rls._id, db);
                                }
                                break;
                            }
                        }
                    }
                    // matched stays true only when the loop left through a break on a match, so a
                    // miss on the last rule checked lets the next group run.
                    if (!matched) {
                        for (autoReply rls : everyones) {
                            matched = false;
                            //check for condition
                            if (rls.condition.equals("CONTAINS")) {
                                ArrayList<String> keysArray = new ArrayList<>();
                                if (rls.isComma.equals("TRUE")) {
                                    keysArray.addAll(Arrays.asList(rls.keys.split("\\s*,\\s*")));
                                } else {
                                    keysArray.add(rls.keys);
                                }
                                for (String key : keysArray) {
                                    if (smsMsg.contains(key)) {
                                        matched = true;
                                        break;
                                    }
                                }
                            } else {
                                if (rls.keys.equals(smsMsg)) {
                                    matched = true;
                                }
                            }
                            if (matched) {
                                if (rls.saveReply == 1) {
                                    saveAutoReply(contact, smsMsg, rls._id, db);
                                }
                                reply = rls.msg.get(0);
                                break;
                            }
                        }
                    }
                    if(!matched){
                        // Sender-specific catch-alls reply without looking at the message text.
                        for(autoReply rls: anyOnesARules){
                            if (rls.titles.contains(contact.trim())) {
                                reply = rls.msg.get(0);
                                if (rls.saveReply == 1) {
                                    saveAutoReply(contact, smsMsg, rls._id, db);
                                }
                                matched = true;
                                break;
                            }
                        }
                    }

                    if(!matched){
                        // Only the first everyone catch-all is used, again without checking the
                        // text.
                        for (autoReply rls : everyoneAny) {
                            reply = rls.msg.get(0);
                            if (rls.saveReply == 1) {
                                saveAutoReply(contact, smsMsg, rls._id, db);
                            }
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                // The error is kept and logged below, and an empty string is returned even if a
                // reply had already been picked.
                err = ex;
            }
            if (err != null) {
                Log.e("AUTO_REPLY", "Exception: " + err.getMessage());
                return "";
            }
        }
        return reply;
    }

    /**
     * Records the sender, the upper-cased message, the current date and time formatted by
     * myDateHelper, and the id of the rule that replied. Failures are only logged, so reply
     * selection continues.
     */
    private void saveAutoReply(String contact, String smsMsg, int id, DatabaseHelper db) {
        try {
            repliedContacts item = new repliedContacts();
            item.contactNo = contact;
            item.messageOn = myDateHelper.getDbDate(Calendar.getInstance());
            item.messageTime = myDateHelper.getDbTimeFromCalendar(Calendar.getInstance());
            item.msg = smsMsg;
            item.repliedWith = id;
            db.insertRepliedContact(item);
        } catch (Exception ex) {
            Log.e("AUTO_REPLY", "Exception: " + ex.getMessage());
        }
    }
}
