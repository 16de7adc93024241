/*
 * Supplies a ViewPager with a fixed set of fragments and their tab titles, kept in two parallel
 * lists that addFragmentTab fills together. Add tabs before attaching the adapter, since nothing
 * here tells the pager about later additions.
 */
package app.browse;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Index i of fragments pairs with index i of titles; a position at or past the size throws
        // IndexOutOfBoundsException.
        return fragments.get(position);
    }

    /**
     * Shown by the TabLayout that is set up with this pager.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void addFragmentTab(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
