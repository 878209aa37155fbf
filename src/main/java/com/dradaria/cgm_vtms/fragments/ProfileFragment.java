/*
 * Shows the signed-in user's profile from values in the "CGMVTMS" preferences, read again each
 * time the view is created. A company logo is loaded with Picasso when its stored URL is
 * non-empty. Each text field is shown only when its stored value is not a placeholder.
 */
package com.dradaria.cgm_vtms.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.util.PrefsHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ProfileFragment extends Fragment {

    CircleImageView profileImage;
    CircleImageView companyLogoImage;

    TextView usernameText;
    TextView transportNameText;
    TextView addressText;
    TextView mobileText;
    TextView emailText;

    public ProfileFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context is only tested for ProfileHost; nothing from it is used after this
        // method.
        if (context instanceof ProfileHost) {
            ProfileHost profileHost = (ProfileHost) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate
                (
                        R.layout.fragment_profile, container, false
                );
        profileImage = rootView.findViewById(R.id.ProfileFab);
        companyLogoImage = rootView.findViewById(R.id.company_logo_image);
        usernameText = rootView.findViewById(R.id.txtUsername);
        transportNameText = rootView.findViewById(R.id.txtTransportName);
        addressText = rootView.findViewById(R.id.txtAddress);
        mobileText = rootView.findViewById(R.id.txtMobileNo);
        emailText = rootView.findViewById(R.id.txtEmailID);

        String companyLogo = PrefsHelper.getInstance(getActivity(), "CGMVTMS").getString("COMPANY_LOGO", "");
        // With an empty URL no image request is made and the logo view keeps its layout's
        // appearance. Otherwise the profile icon is shown while loading and on failure, and the
        // image is resized to 580 by 383 pixels before drawing.
        if (!TextUtils.isEmpty(companyLogo)) {
            RequestCreator requestCreator = Picasso.with(getActivity()).load(companyLogo);
            requestCreator.placeholder(R.drawable.ic_user_profile_icon);
            requestCreator.error(R.drawable.ic_user_profile_icon);
            requestCreator.resize(580, 383);
            requestCreator.into(companyLogoImage);
        }

        String firstName = PrefsHelper.getInstance(getActivity(), "CGMVTMS").getString("USER_FIRSTNAME", "");
        String mobile = PrefsHelper.getInstance(getActivity(), "CGMVTMS").getString("USER_MOBILE_NO", "");
        String email = PrefsHelper.getInstance(getActivity(), "CGMVTMS").getString("USER_EMAIL", "");
        String address = PrefsHelper.getInstance(getActivity(), "CGMVTMS").getString("ADDRESS", "");

        // A value counts as missing when it is null, empty, or "NA" or "null" in any letter case.
        // A missing username falls back to "Username", and the other fields are cleared to empty
        // text.
        if (firstName != null && !firstName.equalsIgnoreCase("NA") && !firstName.equalsIgnoreCase("") && !firstName.equalsIgnoreCase("null")) {
            usernameText.setText(firstName);
        } else {
            usernameText.setText("Username");
        }

        if (mobile != null && !mobile.equalsIgnoreCase("NA") && !mobile.equalsIgnoreCase("") && !mobile.equalsIgnoreCase("null")) {
            // Only present values get a prefix, so "98765" shows as "M : 98765".
            mobileText.setText("M : " + mobile);
        } else {
            mobileText.setText("");
        }

        if (email != null && !email.equalsIgnoreCase("NA") && !email.equalsIgnoreCase("") && !email.equalsIgnoreCase("null")) {
            emailText.setText("E : " + email);
        } else {
            emailText.setText("");
        }

        if (address != null && !address.equalsIgnoreCase("NA") && !address.equalsIgnoreCase("") && !address.equalsIgnoreCase("null")) {
            addressText.setText(address);
        } else {
            addressText.setText("");
        }


        return rootView;

    }

    /**
     * Declares no methods; onAttach only checks whether the host implements it.
     */
    public interface ProfileHost {

    }
}
