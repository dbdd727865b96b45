/*
 * Sets up a screen with a toolbar and two tabs, "Auto Rules" and "Replies Given", whose pages come
 * from AutoReplyPagerAdapter in a ViewPager. Tabs and pager stay in step both ways: a swipe
 * selects the matching tab through TabLayoutOnPageChangeListener, and a tab selection moves the
 * pager.
 */
package com.evnenia.entice.shivsena;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.evnenia.entice.shivsena.autoReplyCls.AutoReplyPagerAdapter;

public class AutoReplyActivity extends AppCompatActivity {

    TabLayout tabLayout;
    AutoReplyPagerAdapter adapter;
    Context ctx;
    CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_reply);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ctx = this;
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        //Initializing the TabLayout
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // Both tabs are added before the adapter is built because it receives getTabCount(), here
        // 2, and a tab's position serves as its page index.
        tabLayout.addTab(tabLayout.newTab().setText("Auto Rules"));
        tabLayout.addTab(tabLayout.newTab().setText("Replies Given"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        //Initializing ViewPager
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

        //Creating our pager adapter
        adapter = new AutoReplyPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

        //Adding adapter to pager
        viewPager.setAdapter(adapter);

        //Keeping the tabs and the pager in sync
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Only selection needs handling; on unselect or reselect the pager is already on the right
        // page.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

}
