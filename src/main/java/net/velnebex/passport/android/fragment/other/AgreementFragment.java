/*
 * Shows terms text read from two raw resources and turns phrases in the body into links. Each
 * regex in one string array is paired by index with a URL in another, and every match is linked
 * through Linkify with a transform filter built from that URL. The body's movement method is then
 * replaced by a LinkMovementHandler whose callback is an ActionHandler, so taps on the text go
 * through it.
 */
package net.velnebex.passport.android.fragment.other;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.support2.RawResourceReader;

import text.LinkMovementHandler;

import providers.ActionHandler;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;

public class AgreementFragment extends MujiBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The activity's inflater is used, and the layout is inflated with no parent, so the
        // container's layout params are not applied to the root view.
        LayoutInflater localInflater = getActivity().getLayoutInflater();

        View view = localInflater.inflate(R.layout.fragment_agreement, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the text cannot be read, an error alert is shown and the page is left as back leaves
        // it (the modal closes when this is its first page). The link handler below is still
        // installed.
        try {
            readTermsOfService(view);
        } catch (IOException e) {
            AlertDialogFragment.newInstance(getResources().getString(R.string.common_msg_connect_error)).show(getFragmentManager());
            if (getFragmentManager() != null) {
                getActivity().onBackPressed();
            }
        }
        TextView textView = view.findViewById(R.id.body);
        LinkMovementHandler linkMovementHandler = new LinkMovementHandler();
        linkMovementHandler.callback = new ActionHandler(9);
        textView.setMovementMethod(linkMovementHandler);
    }

    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setMainTitle(getString(R.string.profile_contents_term), getString(R.string.check_site_title));
        setButtonBack();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onMainTabChanged() {
    }

    private void addLink(Pattern pattern, String url, TextView textView) {

        // With a null match filter, Linkify links every match of the pattern. The transform filter
        // built from url sets each link's target.
        Linkify.TransformFilter transformFilter = new FixedUrlTransformFilter(url, 0);
        Linkify.MatchFilter matchFilter = null;

        Linkify.addLinks(textView, pattern, url, matchFilter, transformFilter);
    }

    private void readTermsOfService(View view) throws IOException {
        TextView agreementTitleView = view.findViewById(R.id.title);
        agreementTitleView.setText(RawResourceReader.readRawResource(R.raw.agreement_title));

        TextView contentsView = view.findViewById(R.id.body);
        contentsView.setText(RawResourceReader.readRawResource(R.raw.agreement_contents));

        // The two arrays are paired by index, so targetUrl must be at least as long as regEx. A
        // pair is dropped when either side is null or empty. A repeated regex keeps its first
        // position in the map but takes the last URL given for it.
        String[] regEx = getResources().getStringArray(R.array.agreement_link_reg_ex);
        String[] targetUrl = getResources().getStringArray(R.array.agreement_link_url);
        Map<String, String> urlMap = new LinkedHashMap<>();
        for (int i = 0; i < regEx.length; i++) {
            if (regEx[i] != null && !regEx[i].isEmpty() && targetUrl[i] != null && !targetUrl[i].isEmpty()) {
                urlMap.put(regEx[i], targetUrl[i]);
            }
        }
        // Each pattern is compiled and applied to the body in array order.
        for (Map.Entry<String, String> kvp : urlMap.entrySet()) {
            Pattern pattern = Pattern.compile(kvp.getKey());
            addLink(pattern, kvp.getValue(), contentsView);
        }
    }
}
