/*
 * Inflates the contact layout and wires its e-mail and phone rows to system intents built from the
 * text those rows currently show. The address or number used always comes from what the layout
 * displays. onResume sets the localized, upper-cased action bar title each time the page comes
 * back, and every intent goes through startContact.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.smartphoneapps.R;

/**
 * Contact page (main menu logo, services menu): the service e-mail address and phone number that
 * the layout shows; a tap writes a mail or dials.
 */
public class ContactUsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);

        final TextView email = view.findViewById(R.id.contact_email_text);
        final TextView phone = view.findViewById(R.id.contact_phone_text);
        // The text views are read when the row is tapped, not when the view is inflated;
        // Uri.fromParts puts the shown text into the mailto or tel URI.
        view.findViewById(R.id.contact_email).setOnClickListener(v ->
                startContact(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email.getText().toString(), null))));
        view.findViewById(R.id.contact_phone).setOnClickListener(v ->
                startContact(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone.getText().toString(), null))));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host activity to be an AppCompatActivity; a host without a support
        // action bar just keeps its title.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(GTMapViewer.getInstance().getLocalization("contact_us").toUpperCase());
        }
    }

    /**
     * Catching ActivityNotFoundException keeps a device with no matching app from crashing on the
     * tap.
     */
    private void startContact(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No mail or phone app: the page stays as it is.
        }
    }
}
