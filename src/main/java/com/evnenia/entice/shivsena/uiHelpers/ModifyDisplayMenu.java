/*
 * Filters the dashboard menu list by each entry's actas value; the lists of actas values to drop
 * are fixed here.
 */
package com.evnenia.entice.shivsena.uiHelpers;

import com.evnenia.entice.shivsena.webClasses.AppMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The dashboard menu each user type sees: the PI team all of it, a party worker all but the PI
 * team's forms, a voter none of the party work.
 */
public class ModifyDisplayMenu {
    static final List<String> piTeamWork = Arrays.asList("piform", "prediction");
    static final List<String> partyWork = Arrays.asList("search", "boothGrade", "cadre", "piform", "prediction", "task");

    public static ArrayList<AppMenu> menuForPITeam(ArrayList<AppMenu> lst) {
        // The same list comes back, not a copy.
        return lst;
    }

    public static ArrayList<AppMenu> menuForKarykarta(ArrayList<AppMenu> lst) {
        return without(lst, piTeamWork);
    }

    public static ArrayList<AppMenu> menuForVoter(ArrayList<AppMenu> lst) {
        return without(lst, partyWork);
    }

    private static ArrayList<AppMenu> without(ArrayList<AppMenu> lst, List<String> actas) {
        // A new list in the input order; the input is left as it is, and for a voter an entry
        // whose actas is, say, "task" is dropped.
        ArrayList<AppMenu> newList = new ArrayList<>();
        for (AppMenu obj : lst) {
            if (!actas.contains(obj.actas)) {
                newList.add(obj);
            }
        }
        return newList;
    }
}
