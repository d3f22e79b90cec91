package app.core.ui.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.core.ui.media.PrimaryMediaFragment;
import app.core.ui.media.SecondaryMediaFragment;

import com.solvilio.R;
import com.solvilio.views.activities.EntertainmentActivity;

/** The entertainment screen's two tabs, movies then TV; each fragment made is handed to the screen. */
public class EntertainmentPagerAdapter extends FragmentPagerAdapter {
    private final EntertainmentActivity activity;

    public EntertainmentPagerAdapter(EntertainmentActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return activity.primaryMediaFragment = new PrimaryMediaFragment();
        }
        return activity.secondaryMediaFragment = new SecondaryMediaFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(position == 0 ? R.string.ife_movies : R.string.ife_tv);
    }
}
