package net.velnebex.passport.android.view.fragment.hamburger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.fragment.common.SideMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The side menu's rows open this area's screens as modals, started for a result. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuEntriesTest {

    @Test
    public void eachScreenRowOpensItsScreenInAModal() {
        ModalActivity activity = SideModal.open(SideMenuFragment.class);
        ViewGroup rows = (ViewGroup) ((ScrollView) SideModal.top(activity).getView()).getChildAt(0);
        ShadowActivity shadow = shadowOf(activity);
        List<Object> opened = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            rows.getChildAt(i).performClick();
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            assertEquals(ModalActivity.class.getName(), started.intent.getComponent().getClassName());
            opened.add(started.intent.getSerializableExtra("fragmentClass"));
        }
        assertEquals(List.of(MyPageFragment.class, ReviewListFragment.class, LinkSettingMujiCardFragment.class,
                AppSettingsFragment.class, SupportFragment.class, PersonalInformationFragment.class,
                SupportPrepaidTermsOfServiceFragment.class, SupportVeldaVelTermsOfServiceFragment.class), opened);
    }
}
