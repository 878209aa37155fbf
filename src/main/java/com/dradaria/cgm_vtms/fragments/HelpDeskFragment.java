/*
 * Offers the help desk's phone number and e-mail address as two tappable texts.
 */
package com.dradaria.cgm_vtms.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dradaria.cgm_vtms.R;

/**
 * The help desk's telephone number and e-mail address; a tap dials the number or writes the e-mail.
 */
public class HelpDeskFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help_desk, container, false);
        // ACTION_DIAL only fills in the dialer, so no call permission is needed and the user still
        // places the call.
        rootView.findViewById(R.id.txtHelpDeskPhone).setOnClickListener(v -> startActivity(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.helpdesk_phone)))));
        // ACTION_SENDTO with a mailto URI goes to e-mail apps, with the address already filled in.
        rootView.findViewById(R.id.txtHelpDeskEmail).setOnClickListener(v -> startActivity(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.helpdesk_email)))));
        return rootView;
    }
}
