/*
 * Shows a static information page. The heading and body are read from two raw text resources. The
 * body then gets a link for each regex/URI pair taken from two parallel string arrays. A
 * LinkMovementHandler holding a HamburgerCallback is set on the body, so taps on those links reach
 * that callback. If reading fails, an error alert is shown and the back stack is popped.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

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

import androidx.lifecycle.viewmodel.CreationExtras;
import app.support2.RawResourceReader;
import text.LinkMovementHandler;

public class PersonalInformationFragment extends MujiBaseFragment {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Member Parameters
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private TextView textView;


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Override Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // the container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.frg_address_information, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // On an IOException the page is popped, but execution still continues and sets the
            // movement method below.
            readPersonalInformation(view);
        } catch (IOException e) {
            AlertDialogFragment ad = AlertDialogFragment.newInstance(getResources().getString(R.string.error_loading_content));
            ad.show(getFragmentManager());

            // The back stack is popped only while the fragment has a manager.
            if(getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        }

        // The links are added to infoBody, so the handler goes there. The textView field is only
        // set through setTextView.
        TextView textView = (TextView) view.findViewById(R.id.infoBody);
        LinkMovementHandler linkMovementHandler = new LinkMovementHandler();
        linkMovementHandler.callback = new HamburgerCallback(2, PersonalInformationFragment.this);
        textView.setMovementMethod(linkMovementHandler);
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public void updateActionBar() {

        clearHeaderItems();

        setMainTitle(getString(R.string.screen_name_personalInformation),
                getString(R.string.screen_name_subTitle_personalInformation));

        setButtonBack();
    }


    public TextView getTextView() {
        return textView;
    }

    public static TextView getTextView(PersonalInformationFragment fragment) {
        return fragment.textView;
    }

    private void addLink(Pattern pattern, String uri, TextView text) {
        // Linkify builds each link target from uri as the scheme plus the matched text after
        // LinkTransformFilter has processed it.
        Linkify.TransformFilter filter = new LinkTransformFilter(uri);

        Linkify.addLinks(text, pattern, uri, null, filter);

    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * load text from raw resources
     * @param view
     * @throws IOException
     */
    private void readPersonalInformation(View view) throws IOException {

        TextView head = (TextView) view.findViewById(R.id.infoHead);
        // Heading and body come from separate raw files; either read can throw IOException.
        head.setText(RawResourceReader.readRawResource(R.raw.address_information_content));

        TextView body = (TextView) view.findViewById(R.id.infoBody);
        body.setText(RawResourceReader.readRawResource(R.raw.address_information_content_body));

        // The two arrays are paired by index. The loop is bounded by the regex array, so the URI
        // array must be at least as long.
        String[] urisRegExString = getResources().getStringArray(R.array.address_information_uris_regex);
        String[] urisString = getResources().getStringArray(R.array.address_information_uris);

        // A LinkedHashMap keeps resource order for adding links. A duplicate regex keeps its first
        // position but takes the later URI.
        LinkedHashMap<String, String> nameRegexAndUriMap = new LinkedHashMap<>();

        for(int i = 0; i < urisRegExString.length; ++i) {
            // A pair with either side null or empty is skipped, not linked.
            if( urisRegExString[i] == null || urisRegExString[i].isEmpty() ||
                    urisString[i] == null || urisString[i].isEmpty()) {
                continue;
            }

            nameRegexAndUriMap.put(urisRegExString[i], urisString[i]);
        }


        for(Map.Entry<String, String> entry : nameRegexAndUriMap.entrySet()) {
            String nameRegex = entry.getKey();
            // Compiled with no flags, so matching is case-sensitive.
            Pattern wikiPattern = Pattern.compile(nameRegex);
            String uri = entry.getValue();
            addLink(wikiPattern, uri, body);
        }
    }
}
