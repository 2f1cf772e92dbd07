/*
 * Handles two My Page taps chosen by type: 0 opens ModalActivity hosting the email newsletter
 * settings web fragment, and any other value opens account settings. For the latter it reads the
 * account from a new AccountRepository: one with an EC mail address gets a web page in
 * WebViewActivity, otherwise UserSettingsFragment is pushed.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.content.Intent;
import android.view.View;

import app.dispatch.AccountRepository;
import app.support.CommonUtils;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.model.Account;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.webview.EmailNewsletterSettingWebViewFragment;

public final class MyPageClickListener implements View.OnClickListener {
    public final MyPageFragment fragment;
    public final int type;

    public MyPageClickListener(MyPageFragment myPageFragment0, int v) {
        super();
        this.type = v;
        this.fragment = myPageFragment0;
    }

    @Override
    public final void onClick(View view) {
        switch(this.type) {
            case 0: {
                MyPageFragment myPageFragment0 = this.fragment;
                Intent intent0 = new Intent(myPageFragment0.getActivity(), ModalActivity.class);
                // The fragment class travels as a Serializable extra under "fragmentClass", the
                // same key SupportClickListener uses for WebViewActivity.
                intent0.putExtra("fragmentClass", EmailNewsletterSettingWebViewFragment.class);
                myPageFragment0.startActivity(intent0);
                return;
            }
            default: {
                MyPageFragment myPageFragment1 = this.fragment;
                Account account0 = new AccountRepository(myPageFragment1.getContext()).fetchAccount();
                if(account0 != null) {
                    if(account0.hasEcMailAddress()) {
                        // The URL joins a base and a path string resource with true as the third
                        // argument, where SupportClickListener passes false.
                        String s = CommonUtils.joinUrlPath(myPageFragment1.getContext().getString(2131821772), myPageFragment1.getContext().getString(2131821818), true);
                        myPageFragment1.getContext().startActivity(WebViewActivity.createIntent(myPageFragment1.getContext(), s, null, null));
                        return;
                    }
                    myPageFragment1.pushFragment(new UserSettingsFragment());
                    return;
                }
                // No account at all takes the same path as an account without an EC mail address.
                myPageFragment1.pushFragment(new UserSettingsFragment());
            }
        }
    }
}
