/*
 * WebViewClient for the login fragment's web view that drives a progress indicator and turns
 * special URLs into app actions. Pages show progress when they start and hide it when they finish,
 * unless a delayed login-completion task has been scheduled on removeLoadingHandler. Load errors
 * blank the page and show an error dialog. shouldOverrideUrlLoading checks mujipassport hosts,
 * tel: links, external URLs and mujipassport query commands in that order. It returns true for
 * each URL it consumes and defers everything else to the default handling.
 */
package net.velnebex.passport.android.fragment.other;

import app.support2.BuildEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URI;
import java.net.URISyntaxException;

import app.util.TaskRunnable;
import format.DateFormatter;
import gcm.GcmRegistrar;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.dialog.SnsConnectAlreadyDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.PrepaidChargeFragment;

public final class WebLoginClient
  extends WebViewClient
{
  /**
   * Fragment that owns the web view. The callbacks reach its progress view and web view through
   * LoginFragment's static accessors.
   */
  public final LoginFragment loginFragment;
  /**
   * Null until a login_done command schedules a delayed task on it. While it is non-null,
   * onPageFinished leaves the progress view visible.
   */
  public Handler removeLoadingHandler = null;

  public WebLoginClient(LoginFragment paramLoginFragment)
  {
    this.loginFragment = paramLoginFragment;
  }

  @Override
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    // Each finished URL is passed to isLoginErrorURL before progress is handled, whether or not a
    // login task is pending.
    this.loginFragment.isLoginErrorURL(this.loginFragment.getContext(), paramString);
    if (this.removeLoadingHandler == null)
      LoginFragment.accessProgress(this.loginFragment).setVisibility(View.GONE);
  }

  @Override
  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    LoginFragment.accessProgress(this.loginFragment).setVisibility(View.VISIBLE);
    super.onPageStarted(paramWebView, paramString, paramBitmap);
  }

  @Override
  public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    // Loading an empty HTML document replaces whatever the failed load left in the view. The error
    // dialog is skipped once the fragment is detached.
    LoginFragment.accessWebView(this.loginFragment).loadDataWithBaseURL(null, "<html><head></head><body></body></html>", "text/html", "UTF-8", null);
    if (!this.loginFragment.isDetached()) {
      LoginFragment localLoginFragment = this.loginFragment;
      localLoginFragment.showErrorDialog(localLoginFragment.getString(R.string.ERROR_C0), this.loginFragment.getString(R.string.ERROR_C1));
    }
  }

  // Non-production builds accept certificate errors
  @Override
  public final void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError)
  {
    if (!"production".equals(BuildEnvironment.PRODUCTION.getFlavor()))
      paramSslErrorHandler.proceed();
    else
      super.onReceivedSslError(paramWebView, paramSslErrorHandler, paramSslError);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    AppUtils.logCaller();

    try
    {
      URI localURI = new URI(paramString);
      if ((localURI.getScheme().equals("mujipassport")) && (localURI.getHost().equals("windowclose")))
      {
        if (this.loginFragment.getActivity() != null)
          this.loginFragment.getActivity().finish();
        return true;
      }

        // Prepaid Chargeに対応
        if ((localURI.getScheme().equals("mujipassport")) && (localURI.getHost().equals("prepaidcharge")))
        {
            Intent intent = new Intent(this.loginFragment.getContext(), ModalActivity.class);
            intent.putExtra("fragmentClass", PrepaidChargeFragment.class);
            this.loginFragment.startActivity(intent);
            return true;
        }
    }
    catch (URISyntaxException localURISyntaxException)
    {
      // A malformed URL is only logged here, and the tel:, external and query checks below still
      // run on the raw string.
      AppUtils.logException(localURISyntaxException);
    }
    // A tel: link opens the dialer only when some activity can handle ACTION_DIAL. The load is
    // consumed either way, so the web view never tries to open the number itself.
    if (paramString.startsWith("tel:"))
    {
      Intent localIntent1 = new Intent("android.intent.action.DIAL", Uri.parse(paramString));
      if (localIntent1.resolveActivity(this.loginFragment.getContext().getPackageManager()) != null)
        this.loginFragment.startActivity(localIntent1);
      return true;
    }
    // External URLs go to an outside app through ACTION_VIEW. If nothing resolves the intent, an
    // alert with the web_no_super message is shown instead, and the web view still does not load
    // the page.
    if (DateFormatter.isExternalUrl(paramString))
    {
      Intent localIntent2 = new Intent("android.intent.action.VIEW", Uri.parse(paramString));
      if (localIntent2.resolveActivity(this.loginFragment.getActivity().getPackageManager()) != null)
        this.loginFragment.startActivity(localIntent2);
      else
        AlertDialogFragment.newInstance(this.loginFragment.getString(R.string.web_no_super)).show(this.loginFragment.getFragmentManager());
      return true;
    }
    if (paramString.startsWith("mujipassport"))
      try
      {
        URI localURI = new URI(paramString);
        if (localURI.getQuery() != null)
        {
          String[] arrayOfString1 = localURI.getQuery().split("&");
          int i = arrayOfString1.length;
          for (int j = 0; j < i; j++)
          {
            String str = arrayOfString1[j];
            AppUtils.logCaller();
            String[] arrayOfString2 = str.split("=");
            if (arrayOfString2[0].equals("login_done"))
            {
              // The value net also clears cookies and all web storage before completion is
              // scheduled; other login_done values skip this.
              if (arrayOfString2[1].equals("net")) {
                this.loginFragment.clearWebViewCookie();
                WebStorage.getInstance().deleteAllData();
              }
              paramWebView.stopLoading();
              // The completion task waits 5000 ms in production builds and 6000 ms otherwise. The
              // key/value pair is handed to the TaskRunnable.
              int k;
              if ("production".equals(BuildEnvironment.PRODUCTION.getFlavor()))
                k = 5000;
              else
                k = 6000;
              // A new Handler replaces any earlier one. Because the field is now non-null,
              // onPageFinished stops hiding progress from here on.
              this.removeLoadingHandler = new Handler();
              this.removeLoadingHandler.postDelayed(new TaskRunnable(11, this, arrayOfString2, false), k);
            }
            else
            {
              if (arrayOfString2[0].equals("linked_already"))
              {
                // linked_already maps net to 1, sns to 2 and card to 3 for
                // SnsConnectAlreadyDialogFragment; any other value shows no dialog.
                Integer localInteger = null;
                String str1 = arrayOfString2[1];
                if (str1 != null)
                {
                  if (str1.equals("net"))
                    localInteger = Integer.valueOf(1);
                  else if (str1.equals("sns"))
                    localInteger = Integer.valueOf(2);
                  else if(str1.equals("card"))
                    localInteger = Integer.valueOf(3);
                }
                if (localInteger != null)
                  SnsConnectAlreadyDialogFragment.newInstance(this.loginFragment, localInteger).show(this.loginFragment.getFragmentManager());
              }
              else if (arrayOfString2[0].equals("netaccount"))
              {
                // disconnect signs the device out: it clears cookies and web storage, writes a
                // null last_date_auto_login into the default preferences and resets GcmRegistrar.
                // Every netaccount value then reports back and closes the screen.
                if (arrayOfString2[1].equals("disconnect"))
                {
                  this.loginFragment.clearWebViewCookie();
                  WebStorage.getInstance().deleteAllData();
                  SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(MujiApplication.appContext).edit();
                  localEditor.putString("last_date_auto_login", null).commit();
                  GcmRegistrar.reset(this.loginFragment.getActivity());
                }
                paramWebView.stopLoading();
                LoginFragment.accessProgress(this.loginFragment).setVisibility(View.GONE);
                // The result carries the netaccount value as type and the fragment's snsLinkage
                // value.
                Intent localIntent3 = new Intent();
                localIntent3.putExtra("type", arrayOfString2[1]);
                localIntent3.putExtra("snsLinkage", LoginFragment.accessSnsLinkage(this.loginFragment));
                // Inside a ModalActivity, the result goes straight to the target fragment through
                // callBackFromFragment with RESULT_OK, and is dropped if there is no target.
                // Elsewhere it becomes the activity's result. Either way, onBackPressed then
                // closes the screen.
                if ((this.loginFragment.getActivity() instanceof ModalActivity))
                {
                  if (this.loginFragment.getTargetFragment() != null)
                  {
                    this.loginFragment.getTargetFragment().getClass();
                    AppUtils.logCaller();
                    ((MujiBaseFragment)this.loginFragment.getTargetFragment()).callBackFromFragment(this.loginFragment.getTargetRequestCode(), Activity.RESULT_OK, localIntent3);
                  }
                }
                else
                {
                  AppUtils.logCaller();
                  this.loginFragment.getActivity().setResult(Activity.RESULT_OK, localIntent3);
                }
                this.loginFragment.getActivity().onBackPressed();
              }
            }
          }
        }
        else
        {
          paramWebView.stopLoading();
          this.loginFragment.getActivity().onBackPressed();
        }
      }
      catch (URISyntaxException localURISyntaxException)
      {
        // A parse failure here is only logged, and the URL is still reported as handled, so
        // nothing loads.
        AppUtils.logException(localURISyntaxException);
      }
    else
      return super.shouldOverrideUrlLoading(paramWebView, paramString);
    // Every mujipassport URL that reaches this point is consumed, even when none of its keys
    // match.
    return true;
  }
}
