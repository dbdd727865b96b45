/*
 * Checks how getAllVoters pages and filters voters: by a given condition, by an offset past the
 * end, by the parts in MyConstants.lstAssignedParts, and by whether MyConstants.curLang picks the
 * Marathi or the English names.
 */
package com.evnenia.entice.shivsena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evnenia.entice.shivsena.appRegistration.PartsAssignedCls;

import org.junit.Test;

import java.util.ArrayList;

public class VoterPagesTest extends ServerTest {

    @Test
    public void conditionAndNextPage() throws Exception {
        syncRound();
        // With the condition psid=2 the list has four voters, and voterCntr is set to the same
        // count.
        ArrayList voters = mydb.getAllVoters(0, "psid=2", true);
        assertEquals(4, voters.size());
        assertEquals(4, MyConstants.voterCntr);
        assertEquals("2/4", ((voterData) voters.get(0)).getValueText());
        // An offset of 2000, past all the rows, gives null rather than an empty list.
        assertNull(mydb.getAllVoters(2000, "psid=2", true));
    }

    @Test
    public void assignedPartsLimitTheList() throws Exception {
        syncRound();
        // Assigning only part 1, voters 2 to 3, cuts the list to those two, so the second row is
        // voter number 3.
        PartsAssignedCls part = new PartsAssignedCls();
        part.part_id = 1;
        part.from = 2;
        part.to = 3;
        MyConstants.lstAssignedParts = new ArrayList<>();
        MyConstants.lstAssignedParts.add(part);
        ArrayList voters = mydb.getAllVoters(0, "", false);
        assertEquals(2, voters.size());
        assertEquals(3, ((voterData) voters.get(1)).getVoterInfo().voterno);
    }

    @Test
    public void englishAndMarathiNames() throws Exception {
        syncRound();
        VoterInfo marathi = ((voterData) mydb.getAllVoters(0, "psid=1 AND voterno=1", false).get(0)).getVoterInfo();
        assertEquals("रमेश", marathi.vname);
        assertEquals("बाजार पेठ", marathi.partbname);
        // Once curLang is en-US, the same query returns the English name, polling station and
        // other fields.
        MyConstants.curLang = "en-US";
        VoterInfo english = ((voterData) mydb.getAllVoters(0, "psid=1 AND voterno=1", false).get(0)).getVoterInfo();
        assertEquals("Ramesh", english.vname);
        assertEquals("Z.P. School, Khed", english.psname);
        assertEquals("Select", english.adhar);
    }
}
