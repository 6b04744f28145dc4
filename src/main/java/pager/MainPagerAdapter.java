/*
 * Supplies the main screen's pager from two lists kept in step, a title string resource id and a
 * fragment class for each page, both appended by addPage. No fragment is built until the pager
 * asks for a position, and it is then created by class name through the manager's FragmentFactory.
 */
package pager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The pages of the main screen: each a fragment class with a title. */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final FragmentManager fragmentManager;
    private final List<Integer> titles = new ArrayList<>();
    private final List<Class<? extends Fragment>> pages = new ArrayList<>();

    public MainPagerAdapter(FragmentManager fragmentManager, Context context) {
        // With this behaviour only the page on screen is moved to the resumed state; the others
        // stop at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    /**
     * Index i of titles always belongs to index i of pages; the notify call lets the pager see the
     * new count.
     */
    public void addPage(int titleRes, Class<? extends Fragment> fragmentClass) {
        titles.add(titleRes);
        pages.add(fragmentClass);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Built by class name through the FragmentFactory, so a factory set on the manager can
        // supply constructor arguments; the default factory needs a public no-argument
        // constructor.
        return fragmentManager.getFragmentFactory().instantiate(context.getClassLoader(), pages.get(position).getName());
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The resource id is resolved on each call, so the title follows the context's current
        // configuration.
        return context.getString(titles.get(position));
    }
}
