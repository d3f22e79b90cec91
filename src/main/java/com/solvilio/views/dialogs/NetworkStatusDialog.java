/*
 * Alert dialog that reports a failed network query and has a single OK button, which can also
 * finish the host activity. onSaveInstanceState writes the dialog's state through AppUtils, and
 * onCreateDialog reads it back. This lets a dialog recreated through the empty constructor rebuild
 * its message and button behaviour.
 */
package com.solvilio.views.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.solvilio.R;
import com.solvilio.data.FailureResult;

import com.solvilio.Keep;
import core.common.base.utils.AppUtils;

// Error Messages for Network Queries
public class NetworkStatusDialog extends DialogFragment {

	@Keep
	public FailureResult failureResult;

	/** Default Constructor */
	public NetworkStatusDialog() {
	}

	/** Instantiates a new network status dialog. */
	public NetworkStatusDialog( boolean finishOnDismiss, FailureResult failureResult ) {
		this.failureResult = failureResult;
		this.finishOnDismiss = finishOnDismiss;
	}

	@Keep
	public boolean finishOnDismiss = false;

	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState ) {
		// Restoring has to come first, because failureResult is read just below.
		AppUtils.restoreInstanceState( this, savedInstanceState );
		final AlertDialog.Builder mBuilder = new AlertDialog.Builder( getActivity() );
		// NETWORK_UNAVAILABLE shows no_network, and every other failure type shows
		// service_unavailable.
		final String networkMessage = getActivity().getResources().getString(
				failureResult.getFailureType().equals( FailureResult.FailureType.NETWORK_UNAVAILABLE ) ? R.string.no_network
						: R.string.service_unavailable );
		mBuilder
				.setMessage( networkMessage )
				.setPositiveButton( R.string.OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int id ) {
						// Without the flag the press only closes the dialog.
						if ( finishOnDismiss ) {
							getActivity().finish();
						}
					}
				} );
		return mBuilder.create();
	}

	@Override
	public void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
		AppUtils.saveInstanceState( this, outState );
	}
}
