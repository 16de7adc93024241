package app.browse;

import androidx.fragment.app.Fragment;

import d.m.d.r;
import d.m.d.w;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps fragments and titles in two parallel lists, which must be filled in the same order.
 */
public class TabPagerAdapter extends w {

    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(r fm) {
        super(fm);
    }

    /**
     * The count comes from fragments alone.
     */
    @Override
    public int c() {
        return fragments.size();
    }
}
