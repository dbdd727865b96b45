/*
 * Builds the fragment for a tab on demand. The page count comes from the caller, and every
 * position other than 0 yields the replies page.
 */
package com.evnenia.entice.shivsena.autoReplyCls;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evnenia.entice.shivsena.AutoReplyRuleFragment;
import com.evnenia.entice.shivsena.RepliedMessages;

/**
 * The pages of the auto-reply screen, in the order of its tabs: the rules, then the replies given.
 */
public class AutoReplyPagerAdapter extends FragmentPagerAdapter {
    private final int tabCount;

    public AutoReplyPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet,
        // so creating a new instance on each call is expected.
        return position == 0 ? new AutoReplyRuleFragment() : new RepliedMessages();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
