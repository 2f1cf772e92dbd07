/*
 * Handles both buttons of the location-consent dialog: mode 0 is the accept path and any other
 * mode is the decline path. Each path records in the default shared preferences that the first
 * confirmation has happened and whether location use was granted. It then tells the target
 * fragment, or else the host activity, that implements AlertDialogListener. Accepting also opens
 * the system location settings when neither GPS nor network location is on.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import net.velnebex.passport.android.dialog.LocationConfirmDialigFragment;

public final class LocationConfirmClickListener implements DialogInterface.OnClickListener {

	public final int mode;
	public final LocationConfirmDialigFragment fragment;

	public LocationConfirmClickListener(LocationConfirmDialigFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (mode)
		{
			case 0:
				Context appContext = fragment.getActivity().getApplicationContext();
				// Each preference is written with commit, which writes synchronously, so both
				// values are stored before any listener runs.
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
				editor.putBoolean("isFirstLocationConfirm", false);
				editor.commit();
				appContext = fragment.getActivity().getApplicationContext();
				editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
				editor.putBoolean("locationPermission", true);
				editor.commit();
				LocationManager locationManager = (LocationManager) fragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
				// The settings screen opens only when both providers are off, but the listener is
				// notified either way, so it may run while that screen is starting.
				if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
						!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					fragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
				int requestCode = fragment.getArguments().getInt("requestCode");
				if (fragment.getTargetFragment() != null && fragment.getTargetFragment() instanceof AlertDialogListener) {
					((AlertDialogListener) fragment.getTargetFragment()).onPositiveClick(requestCode);
				}
				else if (fragment.getActivity() != null && fragment.getActivity() instanceof AlertDialogListener) {
					((AlertDialogListener) fragment.getActivity()).onPositiveClick(requestCode);
				}
				break;
			default:
				// Mirrors the accept path, but stores locationPermission as false, skips the
				// provider check and calls onNegativeClick.
				appContext = fragment.getActivity().getApplicationContext();
				editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
				editor.putBoolean("isFirstLocationConfirm", false);
				editor.commit();
				appContext = fragment.getActivity().getApplicationContext();
				editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
				editor.putBoolean("locationPermission", false);
				editor.commit();
				requestCode = fragment.getArguments().getInt("requestCode");
				if (fragment.getTargetFragment() != null && fragment.getTargetFragment() instanceof AlertDialogListener) {
					((AlertDialogListener) fragment.getTargetFragment()).onNegativeClick(requestCode);
				}
				else if (fragment.getActivity() != null && fragment.getActivity() instanceof AlertDialogListener) {
					((AlertDialogListener) fragment.getActivity()).onNegativeClick(requestCode);
				}
		}
	}
}
