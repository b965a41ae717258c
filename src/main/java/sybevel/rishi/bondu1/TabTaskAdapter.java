/*
 * Supplies the pages of a tabbed pager: position 0 is TabTaskWeb, 1 is TabTaskMobile, and the page
 * count is the number of tabs passed to the constructor.
 */
package sybevel.rishi.bondu1;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TabTaskAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    public TabTaskAdapter(FragmentManager fm, int NumOfTabs) { super(fm);      mNumOfTabs = NumOfTabs; }
    @Override    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TabTaskWeb();
            case 1:
                return new TabTaskMobile();
            default:
                return null;
        }
    }
    @Override
    public int getCount() {
        // The pager asks for items only at positions below this count.
        return mNumOfTabs;
    } }
