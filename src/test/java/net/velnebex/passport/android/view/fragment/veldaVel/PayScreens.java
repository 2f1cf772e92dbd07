package net.velnebex.passport.android.view.fragment.veldaVel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the pay tests: open a pay page in a ModalActivity as the app does, read the current page. */
public final class PayScreens {
    private PayScreens() {
    }

    public static ModalActivity open(Class<?> pageClass, Bundle extras) {
        return open(ModalActivity.class, pageClass, extras);
    }

    public static <A extends ModalActivity> A open(Class<A> host, Class<?> pageClass, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), host);
        if (extras != null) intent.putExtras(extras);
        intent.putExtra("fragmentClass", pageClass);
        A activity = Robolectric.buildActivity(host, intent).setup().get();
        idle();
        return activity;
    }

    public static ModalActivity open(Class<?> pageClass) {
        return open(pageClass, null);
    }

    /**
     * From the main screen's side menu, the Pay row of a member whose pay is on (as the settings page
     * leaves it) with a PIN: the PIN page, the PIN typed, the payment code page.
     */
    public static ModalActivity payCode(net.velnebex.passport.android.MainActivity main) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(main).edit().putString("pinCode", uuid.PayUuidUtil.encodePin("246810"))
                .putBoolean("isPaySettingConfigured", true).commit();
        ModalActivity activity = net.velnebex.passport.android.view.fragment.hamburger.SideModal.fromMenu(main, R.string.menu_title_pay);
        type(activity.findViewById(R.id.pin_edit_text), "246810");
        return activity;
    }

    /**
     * A new member's way into pay from the side menu: the pay settings row opens the payment-use
     * appeal, whose "use" leads to the pay terms; the terms agreed, the auth-setting appeal.
     */
    public static ModalActivity agreeToPay() {
        ModalActivity activity = net.velnebex.passport.android.view.fragment.hamburger.SideModal.fromMenu(2131821633);
        page(activity).requireView().findViewById(R.id.payment_use_appeal_passport_pay_button).performClick();
        await(() -> page(activity) instanceof VeldaVelAgreementFragment);
        android.view.View terms = page(activity).requireView();
        terms.findViewById(R.id.passport_pay_agreement_check_box).performClick();
        terms.findViewById(R.id.passport_pay_agreement_button).performClick();
        await(() -> page(activity) instanceof AuthenticationSettingAppealFragment);
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (server answers arrive on it); fails after 15 s. */
    public static void await(java.util.function.BooleanSupplier condition) {
        net.velnebex.passport.android.view.fragment.myshop.MainTabs.await(condition);
    }

    /** As await, but moves the main looper's clock on 100 ms a round, for posted delays and polls. */
    public static void awaitTicking(java.util.function.BooleanSupplier condition) {
        net.velnebex.passport.android.view.fragment.myshop.MainTabs.await(condition, 100, "condition not reached");
    }

    /** The page shown in the modal's container. */
    public static Fragment page(ModalActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("ModalActivity")
                .getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Types into an edit one key at a time, as the keyboard delivers them. */
    public static void type(EditText edit, String text) {
        edit.setText("");
        for (char c : text.toCharArray()) {
            edit.append(String.valueOf(c));
        }
        idle();
    }

    /** A dialog fragment of the given type shown by the modal or its pages (page dialogs win), or null. */
    public static <T extends DialogFragment> T dialog(ModalActivity activity, Class<T> type) {
        idle();
        T found = null;
        java.util.List<Fragment> all = new java.util.ArrayList<>(activity.getSupportFragmentManager().getFragments());
        all.addAll(activity.getSupportFragmentManager().findFragmentByTag("ModalActivity")
                .getChildFragmentManager().getFragments());
        for (Fragment f : all) {
            if (type.isInstance(f)) found = type.cast(f);
        }
        return found;
    }

    /** Taps a button (android.R.id.button1 positive, button2 negative) of a shown dialog fragment. */
    public static void tap(DialogFragment dialog, int buttonId) {
        Dialog d = dialog.requireDialog();
        d.findViewById(buttonId).performClick();
        idle();
    }
}
