/*
 * Fixed row texts plus a VoterInfo whose selectedVoter flag setSelected changes; setSelected also
 * mirrors the choice in the shared MyConstants lists.
 */
package com.evnenia.entice.shivsena;

import com.google.gson.Gson;

/**
 * One row of a voter list: the texts a row shows and the voter behind it.
 */
public class voterData {
    private String headerText;
    private String valueText;
    private String detailsText;
    private int id;
    private String genderAgeText;
    private VoterInfo voterInfo;

    public voterData(String headerText, String valueText, String detailsText, int id, String genderAgeText, VoterInfo voterInfo) {
        this.headerText = headerText;
        this.valueText = valueText;
        this.detailsText = detailsText;
        this.id = id;
        this.genderAgeText = genderAgeText;
        this.voterInfo = voterInfo;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getValueText() {
        return valueText;
    }

    public String getDetailsText() {
        return detailsText;
    }

    public String getGenderAgeText() {
        return genderAgeText;
    }

    public int getID() {
        return id;
    }

    public VoterInfo getVoterInfo() {
        return voterInfo;
    }

    public String getGsonVoterInfo() {
        // A new Gson on each call writes the whole VoterInfo as JSON.
        return new Gson().toJson(voterInfo);
    }

    /**
     * Ticks or unticks the voter for the family being linked, keeping MyConstants.listFamilyIds
     * and lstFamilySelected in step.
     */
    public void setSelected(boolean selected, int voterId, VoterInfo info) {
        voterInfo.selectedVoter = selected;
        if (selected) {
            // The id list guards against duplicates, so ticking twice adds the voter once. The
            // flag is set on this row's own VoterInfo, while info is what joins the list.
            if (!MyConstants.listFamilyIds.contains(voterId)) {
                MyConstants.listFamilyIds.add(voterId);
                MyConstants.lstFamilySelected.add(info);
            }
        } else {
            // Integer.valueOf picks remove(Object): for voterId 5 this drops the value 5, not the
            // element at index 5.
            MyConstants.listFamilyIds.remove(Integer.valueOf(voterId));
            // Runs backwards so that removing one entry does not shift the next one past the loop.
            for (int i = MyConstants.lstFamilySelected.size() - 1; i >= 0; i--) {
                if (MyConstants.lstFamilySelected.get(i)._id == voterId) {
                    MyConstants.lstFamilySelected.remove(i);
                }
            }
        }
    }

    public boolean getSelected() {
        return voterInfo.selectedVoter;
    }
}
