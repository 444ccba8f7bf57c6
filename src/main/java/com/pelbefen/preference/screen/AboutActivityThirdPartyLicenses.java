package com.pelbefen.preference.screen;

import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import unnamed.BaseActivity;
import unnamed.FileUtils;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.StringIds;
import unnamed.StringResources2;
import unnamed.UiUtils;
import unnamed.ViewIds;

public class AboutActivityThirdPartyLicenses extends BaseActivity {

    /**
     * Asset path from the intent extra "thirdPartyPolicyFilePath". It is null when the intent or
     * the extra is missing, and null selects the no-licenses branch.
     */
    private String thirdPartyPolicyFilePath;
    private TextView placeholderView;
    private TextView licenseLink;

    @Override
    protected int getLayoutId() {
        return LayoutRes.ABOUT_LICENSES;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extra-large screens are locked to landscape, all others to portrait.
        this.setRequestedOrientation(UiUtils.isXLargeScreen(this) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setTitle(getText(StringIds.TITLE).toString());

        placeholderView = this.findViewById(ViewIds.PLACEHOLDER_TEXT);
        licenseLink = this.findViewById(ViewIds.LICENSE_LINK);

        thirdPartyPolicyFilePath = (this.getIntent() != null) ? this.getIntent().getStringExtra("thirdPartyPolicyFilePath") : null;

        if (thirdPartyPolicyFilePath != null) {
            showLicenseLink();
        } else {
            showNoLicensesMessage();
        }
        updateCopyrightText();
    }

    private void onLicenseLinkClick(View view) {
        showThirdPartyPolicy(thirdPartyPolicyFilePath);
    }

    private void showThirdPartyPolicy(String thirdPartyPolicyFilePath) {
        // Loads the whole asset as text and shows it in an alert dialog that carries the same
        // title as the screen.
        String thirdPartyPolicy = FileUtils.readAsset(this, thirdPartyPolicyFilePath);
        UiUtils.showAlertDialog(this, getText(StringIds.TITLE).toString(), thirdPartyPolicy).show();
    }

    private void updateCopyrightText() {
        try {
            TextView copyrightText = this.findViewById(ViewIds.COPYRIGHT_TEXT);
            int copyrightYear = 2025;
            String copyright = getString(StringIds.COPYRIGHT);
            copyrightText.setText(String.format(copyright, copyrightYear));
        } catch(NullPointerException npe) {
            Logger.logWarning(this.getClass().getName(), "Error when updating Strings: " + npe);
        }
    }

    private void showNoLicensesMessage() {
        if (licenseLink != null) {
            placeholderView.setVisibility(View.GONE);
            licenseLink.setGravity(Gravity.LEFT);
            licenseLink.setText(getResources().getString(StringIds.NO_LICENSES_TEXT));
            UiUtils.setTextAppearance(licenseLink, StringResources2.STYLE_LINK);
        }
    }

    private void showLicenseLink() {
        if (licenseLink != null) {
            placeholderView.setVisibility(View.VISIBLE);
            licenseLink.setText(getResources().getString(StringIds.VIEW_LICENSES));
            // OR-ing the underline flag into the current paint flags keeps the existing flags
            // while making the text look like a link.
            licenseLink.setPaintFlags(licenseLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            licenseLink.setGravity(Gravity.CENTER);
            licenseLink.setOnClickListener(view -> onLicenseLinkClick(view));
        }
    }
}
