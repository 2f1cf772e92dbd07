/*
 * Builds the version-information screen. It shows the installed package's version name, places a
 * notice read from a raw resource at the top, then builds an in-memory list of LicenseText entries
 * (text, gravity and a heading flag) and shows each entry as its own TextView, stacked below the
 * previous one in a ConstraintLayout. onCreateView drives the whole path: readLicense fills
 * licenseTextList through the two create methods, and only then does addLicenseView read it, so
 * that field is state shared between those steps and must be filled before rendering. Heading
 * entries are also marked as accessibility headings, either natively or through a view tag. An
 * IOException while loading shows an error dialog and pops this fragment off the back stack.
 */
package net.velnebex.passport.android.fragment.other;

import androidx.lifecycle.viewmodel.CreationExtras;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import app.support2.RawResourceReader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.LicenseText;
import app.util.MathStringUtils;

/**
 * バージョン情報画面
 *
 */
public class VersionFragment extends MujiBaseFragment {

    /** ライセンステキストリスト. */
    List<LicenseText> licenseTextList;

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // View models created through this fragment's default factory receive the shared empty
        // CreationExtras, so nothing from the fragment, such as its arguments, reaches them
        // through the extras.
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Inflates the screen, sets the version text, loads and renders the license entries, and
     * returns the root view. The root is returned even when loading fails, after the error dialog
     * and back-stack pop have been requested.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated with no parent. The framework attaches the returned view to the
        // container after this method returns.
        View rootView = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_version, null);

        // The version TextView keeps whatever its layout gives it unless the package lookup below
        // succeeds.
        TextView versionText = (TextView) rootView
                .findViewById(R.id.version_text);

        // A new list on each view creation keeps entries from an earlier view out of this one. The
        // create methods called from readLicense then fill it in order.
        licenseTextList = new ArrayList<>();

        // バージョンの取得
        PackageInfo packageInfo = null;
        try {
            // The package name comes from the hosting activity, so the lookup is for the running
            // app's own package. Only versionName is read from the result.
            PackageManager manager = getActivity().getPackageManager();
            packageInfo = manager.getPackageInfo(
                    getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
            // The visible text and the spoken description are formatted from the same versionName
            // through two separate string resources, so screen readers can be given wording that
            // differs from what is shown.
            versionText.setText(getString(R.string.version_text, packageInfo.versionName));
            versionText.setContentDescription(getString(R.string.version_cd, packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // バージョンが取得できない場合は表示しない
        }

        // License loading runs after the version text is set. On failure the version is still
        // filled in, but the screen is then left through the back stack.
        try {
            readLicense(rootView);
        } catch (IOException e) {
            // The error dialog is shown first and this fragment is popped afterwards. The user
            // sees the message and ends up on the previous screen.
            AlertDialogFragment.newInstance(
                    getResources().getString(R.string.err_faied_data)).show(getFragmentManager());
            if (getFragmentManager() != null) {
                // popBackStack is asynchronous, so this method still goes on and returns the root
                // view below.
                getFragmentManager().popBackStack();
            }
        }

        // On both success and failure the same root is returned. After a failure it holds whatever
        // was set before the exception.
        return rootView;
    }

    /**
     * ラインセステキストを読み込む.
     *
     * @param v view
     * @throws IOException IOExceptionが起きた場合
     */
    private void readLicense(View v) throws IOException {
        // ライセンス表記の読み込み
        TextView defaultView = (TextView) v.findViewById(R.id.text_view);
        // The top notice text comes from a raw resource. addLicenseView later uses this same
        // text_view as the anchor for the first license entry.
        defaultView.setText(RawResourceReader.readRawResource(R.raw.license_default));

        // ライセンステキストリストの読み込み
        createLicenseTextList();

        // ライセンステキストリストからライセンスレイアウトを生成
        if (licenseTextList == null || licenseTextList.size() == 0) {
            // An empty or missing list is raised as an IOException, so onCreateView handles it the
            // same way as a read failure, with the error dialog and the back-stack pop.
            throw new IOException("ライセンステキストがありません");
        } else {
            // Rendering starts only after the whole list is built, because addLicenseView walks
            // licenseTextList from first to last.
            addLicenseView(v);
        }
    }

    /**
     * ライセンステキストリストを生成.
     */
    private void createLicenseTextList() {
        // The call order is the on-screen order. The Apache-licensed entries and the full Apache
        // text come first, then the MIT-licensed block, because addLicenseView lays entries out
        // top to bottom in list order.
        createLicenseApache();
        createLicenseCryptore();
    }

    /**
     * Apacheライセンステキストを生成.
     */
    private void createLicenseApache() {
        // One LicenseText is filled at a time. Its text and gravity are set, then it is passed to
        // addLicense with the list, and the value returned becomes the entry that the next block
        // fills.
        LicenseText lineTitle = new LicenseText();
        StringBuilder sb;

        sb = new StringBuilder();
        // Every line goes through insertNewLine, which ends it with a newline. For example,
        // "Apache" becomes "Apache\n", so a block's text ends with a line break.
        sb.append(insertNewLine("Apache"));
        lineTitle.setText(new String(sb));
        lineTitle.setGravity(Gravity.START);
        // setHeading flags the entry so that addLicenseView marks its TextView as an accessibility
        // heading. Body entries never call it.
        lineTitle.setHeading();
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        // The builder starts empty, so this block is the single line passed in. No setText
        // follows, so this entry's text and its START gravity are applied inside appendAndSet.
        MathStringUtils.appendAndSet(sb, insertNewLine("Copyright 2014 Northwind Goods Inc."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        // Multi-line blocks append every line except the last to the builder. The last line, the
        // builder and the entry then go to appendAndSet. Here that gives two lines: "Licensed
        // under…\n" then "You may obtain…\n".
        sb.append(insertNewLine("Licensed under the Apache License, Version 2.0 (the \"License\"); you may not use this file except in compliance with the License."));
        MathStringUtils.appendAndSet(sb, insertNewLine("You may obtain a copy of the License at"), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        // The license URL is the only centered block in this short notice; the blocks around it
        // use START.
        MathStringUtils.appendAndSet(sb, insertNewLine("http://www.apache.org/licenses/LICENSE-2.0"), sb, lineTitle, Gravity.CENTER);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("Unless required by applicable law or agreed to in writing, software distributed under the License is distributed on an \"AS IS\" BASIS, WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied."));
        MathStringUtils.appendAndSet(sb, insertNewLine("See the License for the specific language governing permissions and limitations under the License."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);


        sb = new StringBuilder();
        sb.append(insertNewLine("ZXing"));
        MathStringUtils.appendAndSet(sb, insertNewLine("Copyright (C) 2008 ZXing authors"), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("Barcode4J"));
        sb.append(insertNewLine("Copyright 2002-2010 Jordan Sample"));
        MathStringUtils.appendAndSet(sb, insertNewLine("Copyright 2005-2006 Casey Example"), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("OkHttp"));
        MathStringUtils.appendAndSet(sb, insertNewLine("Copyright 2016 Square, Inc."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("Gson"));
        MathStringUtils.appendAndSet(sb, insertNewLine("Copyright 2008 Google Inc."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);


        // A centered heading starts the full license text. It fills the LicenseText returned by
        // the previous addLicense, using setText, setGravity and setHeading directly.
        sb = new StringBuilder();
        sb.append(insertNewLine("Apache License"));
        lineTitle.setText(new String(sb));
        lineTitle.setGravity(Gravity.CENTER);
        lineTitle.setHeading();
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("Version 2.0, January 2004"));
        // The version line and the license URL share one centered block below the heading.
        MathStringUtils.appendAndSet(sb, insertNewLine("http://www.apache.org/licenses/"), sb, lineTitle, Gravity.CENTER);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);


        sb = new StringBuilder();
        // Leading spaces stay in the strings, so the indentation shown comes from the text itself,
        // not from layout margins or padding.
        MathStringUtils.appendAndSet(sb, insertNewLine("   TERMS AND CONDITIONS FOR USE, REPRODUCTION, AND DISTRIBUTION"), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        // Numbered section titles are separate heading entries. Each is followed by one or more
        // body entries.
        sb.append(insertNewLine("   1. Definitions."));
        lineTitle.setText(new String(sb));
        lineTitle.setGravity(Gravity.START);
        lineTitle.setHeading();
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        // Under Definitions, each defined term is its own entry, made of as many lines as the
        // term's wording needs.
        sb.append(insertNewLine("      \"License\" shall mean the terms and conditions for use, reproduction,"));
        MathStringUtils.appendAndSet(sb, insertNewLine("      and distribution as defined by Sections 1 through 9 of this document."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      \"Licensor\" shall mean the copyright owner or entity authorized by"));
        MathStringUtils.appendAndSet(sb, insertNewLine("      the copyright owner that is granting the License."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      \"Legal Entity\" shall mean the union of the acting entity and all"));
        sb.append(insertNewLine("      other entities that control, are controlled by, or are under common"));
        sb.append(insertNewLine("      control with that entity. For the purposes of this definition,"));
        sb.append(insertNewLine("      \"control\" means (i) the power, direct or indirect, to cause the"));
        sb.append(insertNewLine("      direction or management of such entity, whether by contract or"));
        sb.append(insertNewLine("      otherwise, or (ii) ownership of fifty percent (50%) or more of the"));
        // This block has seven lines: six appended to the builder, plus this last one handed to
        // appendAndSet.
        MathStringUtils.appendAndSet(sb, insertNewLine("      outstanding shares, or (iii) beneficial ownership of such entity."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      \"You\" (or \"Your\") shall mean an individual or Legal Entity"));
        MathStringUtils.appendAndSet(sb, insertNewLine("      exercising permissions granted by this License."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      \"Source\" form shall mean the preferred form for making modifications,"));
        sb.append(insertNewLine("      including but not limited to software source code, documentation"));
        MathStringUtils.appendAndSet(sb, insertNewLine("      source, and configuration files."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      \"Object\" form shall mean any form resulting from mechanical"));
        sb.append(insertNewLine("      transformation or translation of a Source form, including but"));
        sb.append(insertNewLine("      not limited to compiled object code, generated documentation,"));
        MathStringUtils.appendAndSet(sb, insertNewLine("      and conversions to other media types."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      \"Work\" shall mean the work of authorship, whether in Source or"));
        sb.append(insertNewLine("      Object form, made available under the License, as indicated by a"));
        sb.append(insertNewLine("      copyright notice that is included in or attached to the work"));
        MathStringUtils.appendAndSet(sb, insertNewLine("      (an example is provided in the Appendix below)."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      \"Derivative Works\" shall mean any work, whether in Source or Object"));
        sb.append(insertNewLine("      form, that is based on (or derived from) the Work and for which the"));
        sb.append(insertNewLine("      editorial revisions, annotations, elaborations, or other modifications"));
        sb.append(insertNewLine("      represent, as a whole, an original work of authorship. For the purposes"));
        sb.append(insertNewLine("      of this License, Derivative Works shall not include works that remain"));
        sb.append(insertNewLine("      separable from, or merely link (or bind by name) to the interfaces of,"));
        MathStringUtils.appendAndSet(sb, insertNewLine("      the Work and Derivative Works thereof."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      \"Contribution\" shall mean any work of authorship, including"));
        sb.append(insertNewLine("      the original version of the Work and any modifications or additions"));
        sb.append(insertNewLine("      to that Work or Derivative Works thereof, that is intentionally"));
        sb.append(insertNewLine("      submitted to Licensor for inclusion in the Work by the copyright owner"));
        sb.append(insertNewLine("      or by an individual or Legal Entity authorized to submit on behalf of"));
        sb.append(insertNewLine("      the copyright owner. For the purposes of this definition, \"submitted\""));
        sb.append(insertNewLine("      means any form of electronic, verbal, or written communication sent"));
        sb.append(insertNewLine("      to the Licensor or its representatives, including but not limited to"));
        sb.append(insertNewLine("      communication on electronic mailing lists, source code control systems,"));
        sb.append(insertNewLine("      and issue tracking systems that are managed by, or on behalf of, the"));
        sb.append(insertNewLine("      Licensor for the purpose of discussing and improving the Work, but"));
        sb.append(insertNewLine("      excluding communication that is conspicuously marked or otherwise"));
        // With twelve appended lines plus this one, this thirteen-line block is one of the longest
        // single entries in the list.
        MathStringUtils.appendAndSet(sb, insertNewLine("      designated in writing by the copyright owner as \"Not a Contribution.\""), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      \"Contributor\" shall mean Licensor and any individual or Legal Entity"));
        sb.append(insertNewLine("      on behalf of whom a Contribution has been received by Licensor and"));
        MathStringUtils.appendAndSet(sb, insertNewLine("      subsequently incorporated within the Work."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        // From section 2 on, a heading's builder comes from MathStringUtils.newBuilder with the
        // title rather than from an empty builder plus insertNewLine. The entry is still set with
        // setText, setGravity and setHeading.
        sb = MathStringUtils.newBuilder("   2. Grant of Copyright License.");
        lineTitle.setText(new String(sb));
        lineTitle.setGravity(Gravity.START);
        lineTitle.setHeading();
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      Subject to the terms and conditions of"));
        sb.append(insertNewLine("      this License, each Contributor hereby grants to You a perpetual,"));
        sb.append(insertNewLine("      worldwide, non-exclusive, no-charge, royalty-free, irrevocable"));
        sb.append(insertNewLine("      copyright license to reproduce, prepare Derivative Works of,"));
        sb.append(insertNewLine("      publicly display, publicly perform, sublicense, and distribute the"));
        // Each numbered section's body follows its heading as a separate non-heading entry with
        // START gravity.
        MathStringUtils.appendAndSet(sb, insertNewLine("      Work and such Derivative Works in Source or Object form."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = MathStringUtils.newBuilder("   3. Grant of Patent License.");
        lineTitle.setText(new String(sb));
        lineTitle.setGravity(Gravity.START);
        lineTitle.setHeading();
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      Subject to the terms and conditions of"));
        sb.append(insertNewLine("      this License, each Contributor hereby grants to You a perpetual,"));
        sb.append(insertNewLine("      worldwide, non-exclusive, no-charge, royalty-free, irrevocable"));
        sb.append(insertNewLine("      (except as stated in this section) patent license to make, have made,"));
        sb.append(insertNewLine("      use, offer to sell, sell, import, and otherwise transfer the Work,"));
        sb.append(insertNewLine("      where such license applies only to those patent claims licensable"));
        sb.append(insertNewLine("      by such Contributor that are necessarily infringed by their"));
        sb.append(insertNewLine("      Contribution(s) alone or by combination of their Contribution(s)"));
        sb.append(insertNewLine("      with the Work to which such Contribution(s) was submitted. If You"));
        sb.append(insertNewLine("      institute patent litigation against any entity (including a"));
        sb.append(insertNewLine("      cross-claim or counterclaim in a lawsuit) alleging that the Work"));
        sb.append(insertNewLine("      or a Contribution incorporated within the Work constitutes direct"));
        sb.append(insertNewLine("      or contributory patent infringement, then any patent licenses"));
        sb.append(insertNewLine("      granted to You under this License for that Work shall terminate"));
        // The patent-grant body is built like the other bodies: fourteen appended lines, then the
        // last line through appendAndSet.
        MathStringUtils.appendAndSet(sb, insertNewLine("      as of the date such litigation is filed."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = MathStringUtils.newBuilder("   4. Redistribution.");
        lineTitle.setText(new String(sb));
        lineTitle.setGravity(Gravity.START);
        lineTitle.setHeading();
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      You may reproduce and distribute copies of the"));
        sb.append(insertNewLine("      Work or Derivative Works thereof in any medium, with or without"));
        sb.append(insertNewLine("      modifications, and in Source or Object form, provided that You"));
        MathStringUtils.appendAndSet(sb, insertNewLine("      meet the following conditions:"), sb, lineTitle, Gravity.START);
        // The conditions (a) to (d) that follow are separate entries. Their continuation lines are
        // indented further than the item letter.
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      (a) You must give any other recipients of the Work or"));
        MathStringUtils.appendAndSet(sb, insertNewLine("          Derivative Works a copy of this License; and"), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      (b) You must cause any modified files to carry prominent notices"));
        MathStringUtils.appendAndSet(sb, insertNewLine("          stating that You changed the files; and"), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      (c) You must retain, in the Source form of any Derivative Works"));
        sb.append(insertNewLine("          that You distribute, all copyright, patent, trademark, and"));
        sb.append(insertNewLine("          attribution notices from the Source form of the Work,"));
        sb.append(insertNewLine("          excluding those notices that do not pertain to any part of"));
        MathStringUtils.appendAndSet(sb, insertNewLine("          the Derivative Works; and"), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      (d) If the Work includes a \"NOTICE\" text file as part of its"));
        sb.append(insertNewLine("          distribution, then any Derivative Works that You distribute must"));
        sb.append(insertNewLine("          include a readable copy of the attribution notices contained"));
        sb.append(insertNewLine("          within such NOTICE file, excluding those notices that do not"));
        sb.append(insertNewLine("          pertain to any part of the Derivative Works, in at least one"));
        sb.append(insertNewLine("          of the following places: within a NOTICE text file distributed"));
        sb.append(insertNewLine("          as part of the Derivative Works; within the Source form or"));
        sb.append(insertNewLine("          documentation, if provided along with the Derivative Works; or,"));
        sb.append(insertNewLine("          within a display generated by the Derivative Works, if and"));
        sb.append(insertNewLine("          wherever such third-party notices normally appear. The contents"));
        sb.append(insertNewLine("          of the NOTICE file are for informational purposes only and"));
        sb.append(insertNewLine("          do not modify the License. You may add Your own attribution"));
        sb.append(insertNewLine("          notices within Derivative Works that You distribute, alongside"));
        sb.append(insertNewLine("          or as an addendum to the NOTICE text from the Work, provided"));
        sb.append(insertNewLine("          that such additional attribution notices cannot be construed"));
        // Item (d) is sixteen lines long and still forms a single entry and a single TextView.
        MathStringUtils.appendAndSet(sb, insertNewLine("          as modifying the License."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      You may add Your own copyright statement to Your modifications and"));
        sb.append(insertNewLine("      may provide additional or different license terms and conditions"));
        sb.append(insertNewLine("      for use, reproduction, or distribution of Your modifications, or"));
        sb.append(insertNewLine("      for any such Derivative Works as a whole, provided Your use,"));
        sb.append(insertNewLine("      reproduction, and distribution of the Work otherwise complies with"));
        // This paragraph after the lettered items is its own entry at the section's normal indent.
        MathStringUtils.appendAndSet(sb, insertNewLine("      the conditions stated in this License."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = MathStringUtils.newBuilder("   5. Submission of Contributions.");
        lineTitle.setText(new String(sb));
        lineTitle.setGravity(Gravity.START);
        lineTitle.setHeading();
        // Section headings 5 to 9 repeat the same four steps: newBuilder, setText,
        // setGravity(START) and setHeading, then addLicense.
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      Unless You explicitly state otherwise,"));
        sb.append(insertNewLine("      any Contribution intentionally submitted for inclusion in the Work"));
        sb.append(insertNewLine("      by You to the Licensor shall be under the terms and conditions of"));
        sb.append(insertNewLine("      this License, without any additional terms or conditions."));
        sb.append(insertNewLine("      Notwithstanding the above, nothing herein shall supersede or modify"));
        sb.append(insertNewLine("      the terms of any separate license agreement you may have executed"));
        MathStringUtils.appendAndSet(sb, insertNewLine("      with Licensor regarding such Contributions."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = MathStringUtils.newBuilder("   6. Trademarks.");
        lineTitle.setText(new String(sb));
        lineTitle.setGravity(Gravity.START);
        lineTitle.setHeading();
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("This License does not grant permission to use the trade"));
        sb.append(insertNewLine("      names, trademarks, service marks, or product names of the Licensor,"));
        sb.append(insertNewLine("      except as required for reasonable and customary use in describing the"));
        MathStringUtils.appendAndSet(sb, insertNewLine("      origin of the Work and reproducing the content of the NOTICE file."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = MathStringUtils.newBuilder("   7. Disclaimer of Warranty.");
        lineTitle.setText(new String(sb));
        lineTitle.setGravity(Gravity.START);
        lineTitle.setHeading();
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      Unless required by applicable law or"));
        sb.append(insertNewLine("      agreed to in writing, Licensor provides the Work (and each"));
        sb.append(insertNewLine("      Contributor provides its Contributions) on an \"AS IS\" BASIS,"));
        sb.append(insertNewLine("      WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or"));
        sb.append(insertNewLine("      implied, including, without limitation, any warranties or conditions"));
        sb.append(insertNewLine("      of TITLE, NON-INFRINGEMENT, MERCHANTABILITY, or FITNESS FOR A"));
        sb.append(insertNewLine("      PARTICULAR PURPOSE. You are solely responsible for determining the"));
        sb.append(insertNewLine("      appropriateness of using or redistributing the Work and assume any"));
        // The warranty disclaimer body is one nine-line entry.
        MathStringUtils.appendAndSet(sb, insertNewLine("      risks associated with Your exercise of permissions under this License."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = MathStringUtils.newBuilder("   8. Limitation of Liability.");
        lineTitle.setText(new String(sb));
        lineTitle.setGravity(Gravity.START);
        lineTitle.setHeading();
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      In no event and under no legal theory,"));
        sb.append(insertNewLine("      whether in tort (including negligence), contract, or otherwise,"));
        sb.append(insertNewLine("      unless required by applicable law (such as deliberate and grossly"));
        sb.append(insertNewLine("      negligent acts) or agreed to in writing, shall any Contributor be"));
        sb.append(insertNewLine("      liable to You for damages, including any direct, indirect, special,"));
        sb.append(insertNewLine("      incidental, or consequential damages of any character arising as a"));
        sb.append(insertNewLine("      result of this License or out of the use or inability to use the"));
        sb.append(insertNewLine("      Work (including but not limited to damages for loss of goodwill,"));
        sb.append(insertNewLine("      work stoppage, computer failure or malfunction, or any and all"));
        sb.append(insertNewLine("      other commercial damages or losses), even if such Contributor"));
        MathStringUtils.appendAndSet(sb, insertNewLine("      has been advised of the possibility of such damages."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = MathStringUtils.newBuilder("   9. Accepting Warranty or Additional Liability.");
        lineTitle.setText(new String(sb));
        lineTitle.setGravity(Gravity.START);
        lineTitle.setHeading();
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("      While redistributing"));
        sb.append(insertNewLine("      the Work or Derivative Works thereof, You may choose to offer,"));
        sb.append(insertNewLine("      and charge a fee for, acceptance of support, warranty, indemnity,"));
        sb.append(insertNewLine("      or other liability obligations and/or rights consistent with this"));
        sb.append(insertNewLine("      License. However, in accepting such obligations, You may act only"));
        sb.append(insertNewLine("      on Your own behalf and on Your sole responsibility, not on behalf"));
        sb.append(insertNewLine("      of any other Contributor, and only if You agree to indemnify,"));
        sb.append(insertNewLine("      defend, and hold each Contributor harmless for any liability"));
        sb.append(insertNewLine("      incurred by, or claims asserted against, such Contributor by reason"));
        MathStringUtils.appendAndSet(sb, insertNewLine("      of your accepting any such warranty or additional liability."), sb, lineTitle, Gravity.START);
        // Section 9's body is the last entry that goes through addLicense in this method.
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        // The closing line is set through appendAndSet but added with licenseTextList.add rather
        // than through addLicense. The method ends here, so no further entry is produced.
        MathStringUtils.appendAndSet(sb, insertNewLine("   END OF TERMS AND CONDITIONS"), sb, lineTitle, Gravity.START);
        licenseTextList.add(lineTitle);
    }

    /**
     * ライセンステキストを生成.
     */
    private void createLicenseCryptore() {
        // Same pattern as createLicenseApache, with a heading entry followed by body entries, each
        // passed to addLicense before the next one is filled.
        LicenseText lineTitle = new LicenseText();
        StringBuilder sb;

        sb = new StringBuilder();
        sb.append(insertNewLine("Cryptore"));
        lineTitle.setText(new String(sb));
        lineTitle.setGravity(Gravity.START);
        lineTitle.setHeading();
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        // The license name line is its own one-line entry below the heading.
        MathStringUtils.appendAndSet(sb, insertNewLine("MIT License"), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        MathStringUtils.appendAndSet(sb, insertNewLine("Copyright (c) 2017 Robin Placeholder"), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("Permission is hereby granted, free of charge, to any person obtaining a copy of this software and"));
        sb.append(insertNewLine("associated documentation files (the \"Software\"), to deal in the Software without restriction,"));
        sb.append(insertNewLine("including without limitation the rights to use, copy, modify, merge, publish, distribute, sublicense,"));
        sb.append(insertNewLine("and/or sell copies of the Software, and to permit persons to whom the Software is furnished to do so,"));
        // The permission grant is one five-line entry.
        MathStringUtils.appendAndSet(sb, insertNewLine("subject to the following conditions:"), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        // The notice-retention condition is a single long line. Its wrapping on screen is left to
        // the TextView.
        MathStringUtils.appendAndSet(sb, insertNewLine("The above copyright notice and this permission notice shall be included in all copies or substantial portions of the Software."), sb, lineTitle, Gravity.START);
        lineTitle = MathStringUtils.addLicense(licenseTextList, lineTitle);

        sb = new StringBuilder();
        sb.append(insertNewLine("THE SOFTWARE IS PROVIDED \"AS IS\", WITHOUT WARRANTY OF ANY KIND, EXPRESS OR IMPLIED,"));
        sb.append(insertNewLine("INCLUDING BUT NOT LIMITED TO THE WARRANTIES OF MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE"));
        sb.append(insertNewLine("AND NONINFRINGEMENT. IN NO EVENT SHALL THE AUTHORS OR COPYRIGHT HOLDERS BE LIABLE FOR ANY CLAIM,"));
        sb.append(insertNewLine("DAMAGES OR OTHER LIABILITY, WHETHER IN AN ACTION OF CONTRACT, TORT OR OTHERWISE, ARISING FROM,"));
        // The warranty disclaimer's last line closes the final block. No addLicense call follows
        // it.
        MathStringUtils.appendAndSet(sb, insertNewLine("OUT OF OR IN CONNECTION WITH THE SOFTWARE OR THE USE OR OTHER DEALINGS IN THE SOFTWARE."), sb, lineTitle, Gravity.START);

        // The final entry is added directly, as at the end of createLicenseApache.
        licenseTextList.add(lineTitle);
    }

    /**
     * LicenseViewをConstrainLayoutに生成して追加する.
     *
     * @param v view
     */
    private void addLicenseView(View v) {
        // Entries are added to this ConstraintLayout from fragment_version. Its text_view holds
        // the notice set in readLicense.
        ConstraintLayout layout = (ConstraintLayout) v.findViewById(R.id.version_constraint_layout);
        TextView headView = (TextView) v.findViewById(R.id.text_view);
        // topId starts at the notice view and is moved to each new TextView's id. This chains the
        // entries: entry 1 is placed below text_view, entry 2 below entry 1, entry 3 below entry
        // 2, and so on.
        int topId = headView.getId();
        for (LicenseText licenseText : licenseTextList) {
            // Each entry gets its own TextView inflated from fragment_version_license_view. With
            // no parent given, its layout params are set explicitly further down.
            TextView text = (TextView) getLayoutInflater().inflate(R.layout.fragment_version_license_view, null);
            text.setText(licenseText.getText());
            text.setGravity(licenseText.getGravity());
            // Only entries flagged by setHeading go through the heading logic. All others just get
            // their text and gravity.
            if (licenseText.isHeading()) {
                // 見出しとしてアクセシビリティに設定する
                Boolean headingValue = Boolean.TRUE;
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 28) {
                    // API level 28 added View.setAccessibilityHeading, so on those devices the
                    // framework call alone marks the heading.
                    text.setAccessibilityHeading(true);
                } else {
                    Object currentValue;
                    if (sdkInt >= 28) {
                        currentValue = text.isAccessibilityHeading();
                    } else {
                        // Below API 28 the heading state is kept in a view tag. Anything other
                        // than a Boolean stored there counts as not set.
                        currentValue = text.getTag(R.id.tag_accessibility_heading);
                        if (!Boolean.class.isInstance(currentValue)) {
                            currentValue = null;
                        }
                    }
                    // currentHeading is either null or the Boolean read from the tag.
                    Boolean currentHeading = (Boolean) currentValue;
                    // 未設定の場合のみタグを付けて変更を通知する
                    if (!(currentHeading != null && currentHeading.booleanValue())) {
                        // An existing compat delegate is unwrapped and any other delegate is
                        // wrapped (ViewCompat.getAccessibilityDelegate does both); with no delegate
                        // a bare one is used. Either way a delegate is installed before the tag is
                        // written.
                        AccessibilityDelegateCompat delegateCompat = ViewCompat.getAccessibilityDelegate(text);
                        if (delegateCompat == null) {
                            // An empty compat delegate is used when the view has none yet.
                            delegateCompat = new AccessibilityDelegateCompat();
                        }
                        ViewCompat.setAccessibilityDelegate(text, delegateCompat);
                        // Storing TRUE means a later pass over the same view finds the tag already
                        // set and skips this whole block.
                        text.setTag(R.id.tag_accessibility_heading, headingValue);
                        // Nothing below runs unless the system's accessibility service is enabled.
                        // In that case only the tag and delegate above are set.
                        if (((AccessibilityManager) text.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled()) {
                            // paneVisible needs a pane title, the view shown and its window
                            // visible. isShown is false for a view with no parent, which holds for
                            // these newly inflated views.
                            boolean paneVisible = ViewCompat.getAccessibilityPaneTitle(text) != null && text.isShown()
                                    && text.getWindowVisibility() == View.VISIBLE;
                            // When the live region is 0 and the pane is not visible, the parent is
                            // notified instead of sending an event. A view with no parent yet, as
                            // here before addView, gets no notification at all.
                            if (ViewCompat.getAccessibilityLiveRegion(text) == 0 && !paneVisible) {
                                if (text.getParent() != null) {
                                    ViewParent parent = text.getParent();
                                    // A parent that does not implement
                                    // notifySubtreeAccessibilityStateChanged throws
                                    // AbstractMethodError. Catching it lets the loop go on to the
                                    // next entry.
                                    try {
                                        parent.notifySubtreeAccessibilityStateChanged(text, text, 0);
                                    } catch (AbstractMethodError e) {
                                        text.getParent().getClass();
                                    }
                                }
                            } else {
                                // An event is sent instead when the view has a live region set or
                                // is a visible pane.
                                AccessibilityEvent event = AccessibilityEvent.obtain();
                                // The event type is window-state-changed for a visible pane and
                                // window-content-changed otherwise.
                                event.setEventType(paneVisible ? AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                                        : AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
                                event.setContentChangeTypes(0);
                                if (paneVisible) {
                                    // The text for a visible pane is the pane title, which is
                                    // non-null whenever paneVisible is true.
                                    event.getText().add(ViewCompat.getAccessibilityPaneTitle(text));
                                    // Importance 0 is the framework's "auto" setting. It is raised
                                    // to 1, "yes", so that the pane is reported.
                                    if (ViewCompat.getImportantForAccessibility(text) == 0) {
                                        ViewCompat.setImportantForAccessibility(text, 1);
                                    }
                                    // Walks up through View ancestors. If one has importance 4,
                                    // which hides its descendants, this view is set to 2, "no",
                                    // and the walk stops at that ancestor.
                                    for (ViewParent ancestor = text.getParent(); ancestor instanceof View; ancestor = ancestor.getParent()) {
                                        if (ViewCompat.getImportantForAccessibility((View) ancestor) == 4) {
                                            ViewCompat.setImportantForAccessibility(text, 2);
                                            break;
                                        }
                                    }
                                }
                                // The unchecked send skips the enabled check itself; the isEnabled
                                // test above has already made that check.
                                text.sendAccessibilityEventUnchecked(event);
                            }
                        }
                    }
                }
            }
            // Full parent width and wrapped height. Start and end are pinned to the parent, and
            // the top is pinned to the previous view.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 直前のテキストを基準に配置する
            params.topToBottom = topId;
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            text.setLayoutParams(params);
            // A generated id is assigned before addView so the next entry can constrain its top to
            // it through topId.
            text.setId(View.generateViewId());
            layout.addView(text);
            // After the loop, topId holds the last entry's id; for three entries that is the third
            // TextView's id.
            topId = text.getId();
        }
    }

    /**
     * 改行
     * 
     * @param st 文字列
     * @return 文字列
     */
    private String insertNewLine(String st) {
        // Returns the input followed by one newline, e.g. "abc" gives "abc\n". A null input gives
        // "null\n", because StringBuilder.append(String) appends "null".
        StringBuilder sb = new StringBuilder();
        sb.append(st);
        sb.append("\n");
        return new String(sb);
    }

    @Override
    public void updateActionBar() {
        // タイトル
        clearHeaderItems();
        // Header items are cleared first, then the title and its spoken description are set from
        // string resources, and finally the back button is added.
        setMainTitle(getString(R.string.version_header), getString(R.string.version_header_cd));

        // 戻るメニュー作成
        setButtonBack();
    }

    @Override
    public void onMainTabChanged() {
    }

    @Override
    public void onResume() {
        // Only delegates to the superclass; this screen does no extra work on resume.
        super.onResume();
    }
}
