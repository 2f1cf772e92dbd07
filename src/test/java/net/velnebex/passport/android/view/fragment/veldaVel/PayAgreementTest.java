package net.velnebex.passport.android.view.fragment.veldaVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.webview.OtherListWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-A-3: the pay terms page: terms from the assets, the checkbox gating agree, links inside the terms. */
@RunWith(RobolectricTestRunner.class)
public class PayAgreementTest {

    @Test
    public void termsShownAgreeNeedsTheCheckboxAndLinksOpenInTheModal() {
        ModalActivity activity = PayScreens.open(VeldaVelAgreementFragment.class);
        Fragment page = PayScreens.page(activity);
        View root = page.requireView();
        assertEquals("Passport Pay terms of use",
                ((TextView) root.findViewById(R.id.passport_pay_term_of_service_title)).getText().toString().trim());
        TextView terms = root.findViewById(R.id.passport_pay_term_of_service);
        assertTrue(terms.getText().toString().startsWith("The terms of use of Passport Pay."));

        View agree = root.findViewById(R.id.passport_pay_agreement_button);
        View check = root.findViewById(R.id.passport_pay_agreement_check_box);
        assertFalse(agree.isEnabled());
        check.performClick();
        assertTrue(agree.isEnabled());
        check.performClick();
        assertFalse(agree.isEnabled());

        // a tap on a link inside the terms opens it as a page of the modal
        SpannableString text = new SpannableString("see the pay rules");
        text.setSpan(new URLSpan("http://127.0.0.1/pay-rules"), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        terms.setText(text);
        terms.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        terms.layout(0, 0, 1000, terms.getMeasuredHeight());
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                terms.getTotalPaddingLeft() + 2, terms.getTotalPaddingTop() + 2, 0);
        terms.getMovementMethod().onTouchEvent(terms, (android.text.Spannable) terms.getText(), up);
        Fragment next = PayScreens.page(activity);
        assertTrue(next instanceof OtherListWebViewFragment);
        assertEquals("http://127.0.0.1/pay-rules", next.requireArguments().getString("web_view_url"));
    }
}
