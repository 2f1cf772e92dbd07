package net.velnebex.passport.android.view.fragment.hamburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Purchase history (my page → purchases). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryScreenTest {

    @Test
    public void opensFromMyPageForThisYearAndAFailedLoadShowsTheErrorAndFreesTheControls() {
        SideModal.cacheAccount("{\"nickName\":\"Hana\"}");
        ModalActivity activity = SideModal.open(MyPageFragment.class);
        activity.findViewById(R.id.my_page_purchase).performClick();
        SideModal.idle();
        assertTrue(SideModal.top(activity) instanceof PurchaseHistoryFragment);

        TextView period = activity.findViewById(R.id.tv_period);
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), period.getText().toString());

        TextView error = activity.findViewById(R.id.tv_purchase_history_error_msg);
        SideModal.await(() -> error.getText().length() > 0, "no error text after the failed load");
        assertEquals(View.GONE, activity.findViewById(R.id.view_loading).getVisibility());
        assertTrue(period.isEnabled());
    }
}
