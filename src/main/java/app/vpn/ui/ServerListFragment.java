/*
 * Shows the VPN profiles held by the profile manager as a name-sorted list, drives the animated
 * connect button, and keeps the server line and its settings in shared preferences. A click, once
 * profiles are ready, waits three seconds and then calls startConnectTimer; an optional placement
 * ad or a direct call then reaches connectWithCooldown, startConnection and finally launchVpn,
 * which starts the LaunchVPN activity for the first listed profile. When profiles are not ready,
 * loadServersIfNeeded starts a 500 ms polling loop that runs ServerLoadTask and gives up after 30
 * seconds. Repeated RECONNECTING states lead to handleReconnectFailure, which can clear the stored
 * server line and run ServerFetchTask to fetch a new one and reconnect. Much of the state is
 * static or lives in preferences and MainActivity statics, so other screens see the same flags.
 */
package app.vpn.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.airbnb.lottie.LottieAnimationView;

import model.VpnProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import net.zalvedor.Ads.SplashActivity;
import net.zalvedor.LaunchVPN;
import net.zalvedor.activities.ConfigConverter;
import net.zalvedor.activities.FileSelect;
import net.zalvedor.activities.MainActivity;
import net.zalvedor.core.ConnectionStatus;
import net.zalvedor.core.ICSOpenVPNApplication;
import net.zalvedor.core.IOpenVPNService;
import net.zalvedor.core.OpenVPNService;
import net.zalvedor.core.ProfileManager;
import net.zalvedor.core.VpnManager;

import settings.VpnExclusionSettings;

import net.zalvedor.R;

/**
 * Registers itself with VpnManager in onCreate and unregisters in onDestroy, so onVpnStateChanged
 * only receives states between those two calls.
 */
public class ServerListFragment extends ListFragment implements VpnManager.VpnStatusListener {
	/**
	 * Set to the most recently created fragment in onCreate.
	 */
	public static ServerListFragment instance;
	/**
	 * Cleared by fetchServerList and set by ServerLoadTask, either when no server data exists or
	 * once the list has been rebuilt; onResume checks it before consuming autoConnect.
	 */
	public static boolean serversLoaded;
	public static boolean serverListValid = true;
	public static IOpenVPNService vpnService;
	public static boolean noServerData = false;
	public static boolean apiRequested;
	/**
	 * serverEntries holds the whitespace-split tokens of the stored server data, and the code
	 * counts every seven tokens as one server, so 21 tokens mean 3 expected profiles; serverFields
	 * is the same stored line split again in launchVpn.
	 */
	public static String[] serverEntries, serverFields;
	public static int lastSelectedIndex = -1;
	public static boolean vpnLaunched;
	public static boolean needsReload;
	public static boolean requestedReconnect, pendingLaunch;
	/**
	 * connectPending is set by startConnectTimer, disconnecting by disconnect, and
	 * resetConnectionState clears both; configUpdateRequested records the flag passed to
	 * requestConfigUpdate.
	 */
	static boolean connectPending, disconnecting, configUpdateRequested;
	/**
	 * Latched true once isProfilesReady passes, after which readiness checks short-circuit; only
	 * clearProfiles sets it back to false.
	 */
	private static boolean profilesLoaded;


	/**
	 * Created in onCreate, which runs on the main thread, so every task posted here runs on the UI
	 * thread; it stays null until onCreate.
	 */
	Handler handler = null;
	public LottieAnimationView connectButton = null;
	public ImageView statusImage = null, flagImage = null;

	String serverSelection = "";
	private ArrayAdapter profileAdapter;
	String serverHost = "";
	boolean updatingConfig = false;
	/**
	 * reconnectCount counts RECONNECTING states since the last CONNECTED state or failure;
	 * failureCount records that one failure has already been handled, so the next one triggers a
	 * config refresh instead of the retry dialog.
	 */
	int reconnectCount = 0, failureCount = 0;
	/**
	 * True while the button animation rests at its midpoint, the connected pose; a click plays the
	 * first half of the animation only when this is false.
	 */
	public boolean connectSucceeded = false;
	/**
	 * Both flags start true, so no callback runs until startConnectTimer or disconnect sets them
	 * to false; compareAndSet then lets exactly one call per attempt through, whether it comes
	 * from the ad callback or the direct path.
	 */
	private final AtomicBoolean connectInFlight = new AtomicBoolean(true);
	private final AtomicBoolean disconnectInFlight = new AtomicBoolean(true);
	/**
	 * Start of the current polling window; refreshTask stops polling once 30 seconds have passed
	 * since this time.
	 */
	private long lastRefreshTime = 0;
	/**
	 * Keeps refreshTask from starting more than one ServerLoadTask per polling window;
	 * loadServersIfNeeded resets it.
	 */
	private boolean retrying=false;

	/**
	 * Runs fetchServerConfig off the UI thread, then on the UI thread moves the button to the
	 * connected pose and starts a connection; the Long result is always 0 and is not read.
	 */
	private class ServerFetchTask extends AsyncTask<URL, Integer, Long> {
		protected Long doInBackground(URL... params) {
			fetchServerConfig();
			return 0L;
		}

		protected void onPostExecute(Long result) {
			connectButton.setProgress(0.5f);
			connectSucceeded = true;
			connectWithCooldown();
		}
	}

	/**
	 * Builds rows from server_list_item and, as an ArrayAdapter does by default, puts each item's
	 * toString text into the profile_name view.
	 */
	class ProfileAdapter extends ArrayAdapter {
		public ProfileAdapter(Context context, int resource, int textViewResourceId) {
			super(context, resource, textViewResourceId);
		}

		/**
		 * Each position reports its own view type, so rows are never recycled between positions;
		 * getViewTypeCount must therefore be at least the item count. The list reads that count
		 * when the adapter is set, so an added row sets the adapter again.
		 */
		public int getItemViewType(int position) {
			return position;
		}

		/**
		 * A ListView needs at least one view type, so an empty adapter still reports 1 rather than
		 * 0.
		 */
		public int getViewTypeCount() {
			return Math.max(1, getCount());
		}
	}

	/**
	 * Adds to the manager, reloads the manager from storage, saves the profile, then appends a
	 * row; setting the adapter again makes the list re-read the view type count, which grows with
	 * each row.
	 */
	private void addProfile(VpnProfile profile) {
		profileManager().add(profile);
		profileManager().load(MainActivity.currentActivity);
		ProfileManager.saveProfile(MainActivity.currentActivity, profile);
		profileAdapter.add(profile);
		setListAdapter(profileAdapter);
	}

	/**
	 * Remembers the profile as selected and reloads its stored settings copy by UUID. If that
	 * copy's state is 1, the row is removed and nothing is saved. Otherwise the copy is saved on a
	 * worker thread and the list is rebuilt afterwards.
	 */
	private void checkProfile(VpnProfile profile) {
		selectedProfile = profile;
		VpnProfile loadedProfile = VpnExclusionSettings.loadProfile(MainActivity.currentActivity, profile.getUUID().toString());
		if(VpnExclusionSettings.getState(loadedProfile) == 1) {
			if (profileAdapter != null && selectedProfile != null) {
				profileAdapter.remove(selectedProfile);
			}
			return;
		}
		new Thread(() -> {
			saveAndRefresh(loadedProfile);
		}).start();
	}

	/**
	 * Can be reached from the ad callback and from the direct path; only the first call after
	 * startConnectTimer reset the flag posts connectWithCooldown to the UI thread, and any later
	 * call is ignored.
	 */
	private void runConnectCallback() {
		if(connectInFlight.compareAndSet(false, true)) {
			MainActivity.currentActivity.runOnUiThread(this::connectWithCooldown);
		}
	}

	/**
	 * Same one-shot guard for disconnects: only the first call after disconnect reset the flag
	 * runs resetConnectionState on the UI thread.
	 */
	private void runDisconnectCallback() {
		if(disconnectInFlight.compareAndSet(false, true)) {
			MainActivity.currentActivity.runOnUiThread(this::resetConnectionState);
		}
	}

	/**
	 * Reads the "retry" preference that fetchServerConfig stores from token 6 of the server line.
	 * For example "5" gives 5, while "0", "-2" or "x" all fall back to 3.
	 */
	private int getRetryLimit() {
		try {
			int limit = Integer.parseInt(ICSOpenVPNApplication.prefs.getString("retry", "3"));
			return limit > 0 ? limit : 3;
		} catch (Exception e) {
			return 3;
		}
	}
	private ProfileManager profileManager() {
		return ProfileManager.getInstance(MainActivity.currentActivity);
	}

	/**
	 * Needs an attached fragment and a non-empty list. After that, readiness is either the latched
	 * profilesLoaded or all three of these: not a pending reload with no entries, a saved
	 * certificate equal to the current one ignoring case (both default to CA35), and a row count
	 * covering the entries. For example, 21 tokens with 2 rows gives 2 >= 3, which is false, so
	 * the profiles are not ready.
	 */
	private boolean isProfilesReady() {
		if(!isAdded() || getListAdapter() == null) {
			return false;
		}
		int listProfiles = getListAdapter().getCount();
		return listProfiles > 0 && (profilesLoaded ||
				(!(needsReload && serverEntries == null) &&
						ICSOpenVPNApplication.prefs.getString("savedCertificate", "CA35").equalsIgnoreCase(ICSOpenVPNApplication.prefs.getString("certificate", "CA35")) &&
						(serverEntries == null || listProfiles >= serverEntries.length / 7)));
	}

	/**
	 * Runs on the worker thread started by checkProfile, so the list rebuild is handed to the UI
	 * thread.
	 */
	private void saveAndRefresh(VpnProfile profile) {
		VpnExclusionSettings.saveProfile(MainActivity.currentActivity, profile);
		MainActivity.currentActivity.runOnUiThread(this::refreshProfileList);
	}

	/**
	 * Runs on the UI thread through runDisconnectCallback. It stops the VPN only when the service
	 * is bound, clears the connect and disconnect flags, and plays the second half of the
	 * animation, from 0.5 to 1.0.
	 */
	private void resetConnectionState() {
		if(vpnService != null) {
			try {
				vpnService.stopVpn(false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		disconnecting = false;
		connectPending = false;
		requestedReconnect = false;
		connectButton.setMinAndMaxProgress(0.5f, 1.0f);
		connectButton.playAnimation();
	}

	/**
	 * With a null profile, the dialog creates a new empty profile; with a profile, it proposes a
	 * copy under a prefilled name. The neutral button goes to config import instead.
	 */
	private void showProfileDialog(VpnProfile profile) {
		Context context = MainActivity.currentActivity;
		if(context == null) return;

		EditText editText = new EditText(context);
		editText.setSingleLine();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if(profile == null) {
			builder.setTitle(R.string.new_profile);
		} else {
			builder.setTitle(context.getString(R.string.edit_profile_title, profile.name));
			editText.setText(getString(R.string.copy_of_profile, profile.name));
		}
		builder.setMessage(R.string.enter_profile_name);
		builder.setView(editText);
		builder.setNeutralButton(R.string.import_config, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ensureConfigFile();
			}
		});
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String profileName = editText.getText().toString();
				// The name is accepted only if the manager has no profile with that name;
				// otherwise a toast is shown and nothing is created.
				if(profileManager().findProfile(profileName) == null) {
					VpnProfile createdProfile;

					if(profile != null) {
						createdProfile = profile.copy(profileName);
					} else {
						createdProfile = new VpnProfile(profileName);
					}

					addProfile(createdProfile);
					checkProfile(createdProfile);
				} else {
					Toast.makeText(MainActivity.currentActivity, R.string.duplicate_profile_name, Toast.LENGTH_LONG).show();
				}
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.create().show();
	}

	/**
	 * Does nothing before onCreateView has set the button; when disabled, the button is shown at
	 * half opacity.
	 */
	private void setConnectEnabled(boolean enabled) {
		if (connectButton == null) {
			return;
		}

		connectButton.setClickable(enabled);
		connectButton.setAlpha(enabled ? 1f : 0.5f);
	}

	/**
	 * Builds a fresh adapter each time from the manager's profiles, sorted by ProfileComparator.
	 * Because the TreeSet treats a compare result of 0 as a duplicate, a profile whose name equals
	 * one already added gets no row, and null entries are skipped.
	 */
	private void refreshProfileList() {
		profileAdapter = new ProfileAdapter(MainActivity.currentActivity, R.layout.server_list_item, R.id.profile_name);
		Collection profiles = profileManager().getProfiles();
		TreeSet sortedProfiles = new TreeSet(new ServerListFragment.ProfileComparator());
		for (VpnProfile p : (Collection<VpnProfile>) profiles) {
			if (p != null) {
				sortedProfiles.add(p);
			}
		}
		profileAdapter.addAll(sortedProfiles);
		setListAdapter(profileAdapter);
	}
	/**
	 * The result arrives in onActivityResult under request code 231, where the imported profile is
	 * added to the list.
	 */
	private void convertConfig(Uri uri) {
		Intent intent = new Intent(MainActivity.currentActivity, ConfigConverter.class);
		intent.setAction(ConfigConverter.ACTION_IMPORT);
		intent.setData(uri);
		startActivityForResult(intent, 231);
	}

	/**
	 * The chosen file path comes back under request code 43 and is passed to convertConfig.
	 */
	private void openFileSelect() {
		Intent intent = new Intent(MainActivity.currentActivity, FileSelect.class);
		intent.putExtra("net.zalvedor.NO_INLINE_SELECTION", true);
		intent.putExtra("Notepad", R.string.select_config_file);
		startActivityForResult(intent, 43);
	}
	/**
	 * The profile last passed to checkProfile; a result code of 1 in onActivityResult removes it
	 * from the list.
	 */
	protected VpnProfile selectedProfile = null;

	/**
	 * Bound in onResume and unbound in onPause. It publishes the binder as the static vpnService,
	 * which resetConnectionState and handleReconnectFailure use to stop the VPN.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			ServerListFragment.vpnService = IOpenVPNService.Stub.asInterface(service);
		}

		public void onServiceDisconnected(ComponentName className) {
			ServerListFragment.vpnService = null;
		}
	};
	/**
	 * Stores the launch time as "vpnStart"; once that value is non-empty, startConnection skips
	 * the retry loop and uses the first row directly.
	 */
	private void startVpnWithProfile(VpnProfile selectedProfile) {
		launchVpn(selectedProfile);
		MainActivity.prefsEditor.putString("vpnStart", formatTimestamp());
		MainActivity.prefsEditor.commit();
	}

	/**
	 * Runs applyCredentials first so every listed profile carries the stored user and pass, then
	 * starts LaunchVPN with the profile's UUID. Any exception leaves connectionState as "Not
	 * connected".
	 */
	private void launchVpn(VpnProfile selectedProfile) {
		try {
			applyCredentials();
			serverFields = ICSOpenVPNApplication.prefs.getString("serverIPUDP", "").split("\\s+");
			vpnLaunched = true;
			Intent intent = new Intent(MainActivity.currentActivity, LaunchVPN.class);
			intent.putExtra("net.zalvedor.shortcutProfileUUID", selectedProfile.getUUID().toString());
			intent.setAction(Intent.ACTION_MAIN);
			startActivity(intent);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
			}
			MainActivity.connectionState = "Not connected";
		}
	}

	/**
	 * Polls on the handler, running the first check at once and each later one after 700 ms. It
	 * launches the first row as soon as one exists. With an empty list it fetches the server list
	 * only on the first pass, when isFull is false. The pass with count 15, about 10.5 seconds
	 * after the first, gives up and re-enables the button.
	 */
	private void retryLoadProfile(int count, boolean isFull) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if(!isAdded() || getListAdapter() == null) return;

				if(getListAdapter().getCount() > 0) {
					VpnProfile first = (VpnProfile) getListAdapter().getItem(0);
					if(first != null) {
						startVpnWithProfile(first);
						return;
					}
				} else if(!isFull) {
					MainActivity.statusText.setText("Loading servers");
					fetchServerList(false);
				}
				if(count < 15) {
					retryLoadProfile(count + 1, true);
				} else {
					MainActivity.statusText.setText("Not connected");
					connectButton.setClickable(true);
					Toast.makeText(MainActivity.currentActivity, "Could not load a server profile. Please try again.", Toast.LENGTH_LONG).show();
				}
			}
		};
		long delay = (count == 0) ? 0 : 700 ;
		handler.postDelayed(task, delay);
	}

	/**
	 * When the profiles are not ready, it disables the button and opens a new 30 second window.
	 * Removing pending callbacks before posting keeps a single refreshTask chain running.
	 */
	private void loadServersIfNeeded() {
		if (isProfilesReady()) {
			profilesLoaded = true;
			setConnectEnabled(true);
			return;
		}

		setConnectEnabled(false);
		MainActivity.statusText.setText("Loading servers");
		lastRefreshTime = System.currentTimeMillis();
		retrying = false;
		handler.removeCallbacks(refreshTask);
		handler.post(refreshTask);
	}
	private final Runnable refreshTask = new Runnable() {
		public void run() {
			// prevent callback after fragment detached
			if(!isAdded() || connectButton == null) return;

			// Rebuild the list when the manager holds more profiles than it shows
			if(getListAdapter() == null ||
					getListAdapter().getCount() < profileManager().getProfiles().size()) {

				// Rebuilds only when the manager holds some profiles, so with no profiles a null
				// adapter stays null and isProfilesReady keeps returning false.
				if(!profileManager().getProfiles().isEmpty()) {
					refreshProfileList();
				}
			}

			// === Case 1: Profiles are ready ===
			if(isProfilesReady()) {
				profilesLoaded = true;
				setConnectEnabled(true);
				if(MainActivity.statusText.getText().toString().equals("Loading servers")) {
					MainActivity.statusText.setText(R.string.not_connected);
				}
				// autoConnect is set when a click arrives before the profiles are ready; clearing
				// it before performClick consumes it once, so the repeated click cannot start the
				// loop again.
				if(ICSOpenVPNApplication.autoConnect && MainActivity.selectedServer.length() > 0) {
					ICSOpenVPNApplication.autoConnect = false;
					connectButton.performClick();
				}
				return;
			}

			// === Case 2: Profiles not ready ===
			if(!retrying && ServerListFragment.serverEntries != null) {
				// Load servers once if parsed entries exist
				retrying = true;
				new ServerLoadTask(MainActivity.currentActivity).execute();
			}

			// === Timeout handling (30 seconds max) ===
			if(System.currentTimeMillis() - lastRefreshTime > 30000) {
				// On timeout the button is re-enabled but profilesLoaded stays false, and polling
				// stops because nothing is posted again.
				setConnectEnabled(true);
				MainActivity.statusText.setText(R.string.not_connected);
				return;
			}

			// Keep checking every 500ms
			handler.postDelayed(this, 500);
		}
	};
	/**
	 * Runs asynchronously; a connection starts only when ServerFetchTask finishes.
	 */
	public void requestConfigUpdate(boolean notify) {
		configUpdateRequested = notify;
		new ServerFetchTask().execute();
	}

	/**
	 * Returns the stored "serverIPUDP" line whatever index is given, or an empty string when
	 * nothing is stored.
	 */
	public String getServerData(int serverIndex) {
		return MainActivity.prefs.getString("serverIPUDP", "");
	}

	/**
	 * Runs on the ServerFetchTask worker thread. It copies the failover lists and link from
	 * preferences into SplashActivity statics. The first time premium is seen without
	 * premiumServer, it clears currentProto, which forces a fresh fetch below.
	 */
	public void fetchServerConfig() {
		String server = "";
		SplashActivity.gitFilenames = ICSOpenVPNApplication.prefs.getString("allProtoGitFilenameList", "").split(",");
		SplashActivity.failOverIps = ICSOpenVPNApplication.prefs.getString("allProtoFailOverIPList", "").split(",");
		SplashActivity.gitLink = ICSOpenVPNApplication.prefs.getString("allProtoFailOverGitLink", "");
		String localAdsGitFileName = ICSOpenVPNApplication.prefs.getString("defaultFailOverGitFilename", "");
		String defaultFailOverIP = ICSOpenVPNApplication.prefs.getString("defaultFailOverIP", "");
		if(ICSOpenVPNApplication.prefs.getBoolean("premium", false) && !ICSOpenVPNApplication.prefs.getBoolean("premiumServer", false)) {
			MainActivity.prefsEditor.putString("currentProto", "");
			MainActivity.prefsEditor.putBoolean("premiumServer", true);
			MainActivity.prefsEditor.commit();
		}

		// With no current protocol, it fetches using the sixth-index entry of apiProtos and splits
		// the space-separated reply. Tokens 0, 5, 6, 7 and 8 are stored as protocol, timeout,
		// retry, operator and certificate. With 9 or more tokens all five are stored; with 7 or 8
		// the certificate is left unchanged; with fewer than 7 no preference changes.
		if(ICSOpenVPNApplication.prefs.getString("currentProto", "").length() == 0) {
			server = SplashActivity.getServerData(SplashActivity.apiProtos[6], SplashActivity.gitLink + localAdsGitFileName, defaultFailOverIP, serverHost);

			String[] ipArray = server.split(" ");
			if (ipArray.length > 8) {
				MainActivity.prefsEditor.putString("serverIPUDP", server);
				MainActivity.prefsEditor.putString("udpMode", "true");
				MainActivity.prefsEditor.putString("timeout", ipArray[5]);
				MainActivity.prefsEditor.putString("retry", ipArray[6]);
				MainActivity.prefsEditor.putString("currentProto", ipArray[0]);
				MainActivity.prefsEditor.putString("operator", ipArray[7]);
				MainActivity.prefsEditor.putString("certificate", ipArray[8]);
				MainActivity.prefsEditor.commit();
			} else if (ipArray.length > 6) {
				MainActivity.prefsEditor.putString("serverIPUDP", server);
				MainActivity.prefsEditor.putString("udpMode", "true");
				MainActivity.prefsEditor.putString("timeout", ipArray[5]);
				MainActivity.prefsEditor.putString("retry", ipArray[6]);
				MainActivity.prefsEditor.putString("currentProto", ipArray[0]);
				if (ipArray.length > 7) {
					MainActivity.prefsEditor.putString("operator", ipArray[7]);
				}
				MainActivity.prefsEditor.commit();
			}
			SplashActivity.currentProto = ICSOpenVPNApplication.prefs.getString("currentProto", "");
		} else {
			SplashActivity.currentProto = ICSOpenVPNApplication.prefs.getString("currentProto", "");
			// Fetches again only when the stored line does not contain the current protocol
			// string. For "P5" it uses the second filename and failover entries with protocol
			// argument "5"; otherwise the protocol argument stays empty.
			if(!ICSOpenVPNApplication.prefs.getString("serverIPUDP", "").contains(SplashActivity.currentProto)) {
				if(SplashActivity.currentProto.equals("P5")) {
					localAdsGitFileName = SplashActivity.gitFilenames[1];
					defaultFailOverIP = SplashActivity.failOverIps[1];
					server = "5";
				}
				String ip = SplashActivity.getServerData(server, SplashActivity.gitLink + localAdsGitFileName, defaultFailOverIP, serverHost);
				String[] ipArray2 = ip.split(" ");
				if (ipArray2.length > 8) {
					MainActivity.prefsEditor.putString("serverIPUDP", ip);
					MainActivity.prefsEditor.putString("udpMode", "true");
					MainActivity.prefsEditor.putString("timeout", ipArray2[5]);
					MainActivity.prefsEditor.putString("retry", ipArray2[6]);
					MainActivity.prefsEditor.putString("currentProto", ipArray2[0]);
					MainActivity.prefsEditor.putString("operator", ipArray2[7]);
					MainActivity.prefsEditor.putString("certificate", ipArray2[8]);
					MainActivity.prefsEditor.commit();
				} else if (ipArray2.length > 6) {
					MainActivity.prefsEditor.putString("serverIPUDP", ip);
					MainActivity.prefsEditor.putString("udpMode", "true");
					MainActivity.prefsEditor.putString("timeout", ipArray2[5]);
					MainActivity.prefsEditor.putString("retry", ipArray2[6]);
					MainActivity.prefsEditor.putString("currentProto", ipArray2[0]);
					if (ipArray2.length > 7) {
						MainActivity.prefsEditor.putString("operator", ipArray2[7]);
					}
					MainActivity.prefsEditor.commit();
				}
			}
		}

		MainActivity.configFetched = true;

		// Certificate changed: drop the existing profiles (on the UI thread, which owns the list) and
		// reload them.
		if(!ICSOpenVPNApplication.prefs.getString("savedCertificate", "CA35").equalsIgnoreCase(ICSOpenVPNApplication.prefs.getString("certificate", "CA35"))) {
			MainActivity.currentActivity.runOnUiThread(this::clearProfiles);
			// May open the file selector, depending on what StorageHelper reports; see
			// ensureConfigFile.
			ensureConfigFile();
			if(MainActivity.currentActivity != null) {
				MainActivity.currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// This callback can run after the fragment has detached or before
						// onCreateView has set the button, so it checks both before polling.
						if(!ServerListFragment.this.isAdded()) return;

						// Prevent null pointer if connectButton or handler is not ready
						if(ServerListFragment.this.connectButton == null || ServerListFragment.this.handler == null) {
							return;
						}

						loadServersIfNeeded();
					}
				});
			}
		}

		// Clearing updatingConfig lets handleReconnectFailure act again, and zeroing the counters
		// starts a fresh reconnect cycle on the new server line.
		updatingConfig = false;
		reconnectCount = 0;
		failureCount = 0;
		// Copies the newly stored line into "apiData" and re-tokenizes serverEntries.
		fetchServerList(false);
	}

	/**
	 * Stores the fixed user and pass values, then copies them onto each listed profile and passes
	 * each one through checkProfile.
	 */
	public void applyCredentials() {
		SharedPreferences.Editor editor = MainActivity.prefs.edit();
		editor.putString("user", "test");
		editor.putString("pass", "VPN_PASSWORD_PLACEHOLDER");
		editor.commit();
		// The list can hold fewer rows than the manager holds profiles (equal names show as one
		// row), so this iterates by the list's own count.
		for(int i = 0; i < getListAdapter().getCount(); i++) {
			VpnProfile profile = (VpnProfile) getListAdapter().getItem(i);
			profile.username = MainActivity.prefs.getString("user", "");
			profile.password = MainActivity.prefs.getString("pass", "");
			checkProfile(profile);
		}
	}

	/**
	 * Requires an active network. With no "vpnStart" recorded it uses the retry loop; otherwise it
	 * launches the first row at once. If that throws, for example because the list is empty and
	 * getItem(0) fails, it disables the button and calls fetchServerList(true), which calls this
	 * method again after 2 seconds. The outer catch swallows everything else, including a detached
	 * fragment.
	 */
	public void startConnection() {
		try {
			if(((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null) {
				try {
					String startTimestamp = ICSOpenVPNApplication.prefs.getString("vpnStart", "");
					if(startTimestamp.isEmpty()) {
						retryLoadProfile(0, false);
					} else {
						startVpnWithProfile((VpnProfile) getListAdapter().getItem(0));
					}
				} catch (Exception e) {
					connectButton.setClickable(false);
					fetchServerList(true);
				}
			} else {
				MainActivity.connectionState = "No internet connection!";
				Toast.makeText(MainActivity.currentActivity, "No internet connection!", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Status messages are ignored; only state changes are handled, in onVpnStateChanged.
	 */
	@Override
	public void onStatusMessage(String reason) {
	}

	/**
	 * Pings token 2 of the stored server line ten times. A result less than an hour old is read
	 * back from preferences: a ping 1,800,000 ms ago is under 3,600,000, so the cached values are
	 * returned. With no host it reports success with zeros and caches nothing. The call blocks
	 * until the ping process exits.
	 */
	public PingResult pingServer() {
		String serverDetails = ICSOpenVPNApplication.prefs.getString("serverIPUDP", "")
				.replaceAll("\\n", "");
		String operator = "";
		String[] serverData = serverDetails.split("\\s+");
		if (serverData.length > 2) {
			operator = serverData[2];
		}

		long currentTime = System.currentTimeMillis();
		long lastPingTime = ICSOpenVPNApplication.prefs.getLong("last_ping_time", 0);

		// Check if cached result is less than 1 hour (3600000 ms) old
		if (currentTime - lastPingTime < 3600000) {
			return new PingResult(
					ICSOpenVPNApplication.prefs.getBoolean("last_ping_success", false),
					ICSOpenVPNApplication.prefs.getFloat("last_ping_avg", 0),
					ICSOpenVPNApplication.prefs.getFloat("last_ping_min", 0),
					ICSOpenVPNApplication.prefs.getFloat("last_ping_max", 0),
					ICSOpenVPNApplication.prefs.getInt("last_ping_loss", 100),
					lastPingTime
			);
		}

		if (operator.isEmpty()) {
			return new PingResult(true, 0, 0, 0, 0, currentTime);
		}

		boolean success = false;
		float avgTime = 0, minTime = 0, maxTime = 0;
		int packetLoss = 100;

		Process process = null;
		try {
			process = Runtime.getRuntime().exec(pingCommand("10", operator));
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;

			while ((line = reader.readLine()) != null) {
				line = line.trim();

				// Find packet loss line
				if (line.contains("packet loss")) {
					String[] parts = line.split(",");
					for (String part : parts) {
						if (part.contains("%")) {
							// Strips every non-digit from the comma-separated part holding "%";
							// for example "20% packet loss" gives 20.
							packetLoss = Integer.parseInt(part.replaceAll("[^0-9]", ""));
						}
					}
				}

				// Find min/avg/max times line
				if (line.contains("min/avg/max")) {
					// For a line such as "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms", the text
					// after "=" splits into 10.1, 12.3 and 15.0 for min, avg and max.
					String[] times = line.split("=")[1].trim().split("/");
					minTime = Float.parseFloat(times[0]);
					avgTime = Float.parseFloat(times[1]);
					maxTime = Float.parseFloat(times[2]);
				}
			}

			process.waitFor();
			success = (packetLoss < 100);

		} catch (Exception e) {
			// A failed run is returned without caching, so the next call pings again.
			return new PingResult(false, 0, 0, 0, 100, currentTime);
		} finally {
			// Destroying the process also closes the streams the reader reads.
			if (process != null) {
				process.destroy();
			}
		}

		// Cache the result
		ICSOpenVPNApplication.prefs.edit()
				.putLong("last_ping_time", currentTime)
				.putBoolean("last_ping_success", success)
				.putFloat("last_ping_avg", avgTime)
				.putFloat("last_ping_min", minTime)
				.putFloat("last_ping_max", maxTime)
				.putInt("last_ping_loss", packetLoss)
				.apply();

		return new PingResult(success, avgTime, minTime, maxTime, packetLoss, currentTime);
	}

	/**
	 * A fixed GMT+6 zone and US locale keep the stored text in the same 24-hour year-month-day
	 * form on every device.
	 */
	String formatTimestamp() {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			TimeZone timeZone = TimeZone.getTimeZone("GMT+6");
			sdf.setTimeZone(timeZone);
			Calendar c = Calendar.getInstance();
			Date currentTime = c.getTime();
			return sdf.format(currentTime);
		} catch (Exception e) {
			return "0000-00-00 00:00:00";
		}
	}

	/**
	 * Requires an active network. It resets the load flags, copies the stored line into "apiData"
	 * and re-tokenizes it; an empty line leaves the old serverEntries in place. With
	 * shouldAutoconnect, it clears autoConnect and then, two seconds later on the UI thread,
	 * starts a connection and re-enables the button.
	 */
	public void fetchServerList(final boolean shouldAutoconnect) {
		if(((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null) {
			serversLoaded = false;
			noServerData = true;
			serverListValid = true;
			apiRequested = true;
			FileSelect.selectedIndex = -1;
			serverSelection = "";
			String apiData = getServerData(0);
			SharedPreferences.Editor editor = MainActivity.prefs.edit();
			editor.putString("apiData", apiData);
			editor.commit();
			if(apiData.length() > 0) {
				serverEntries = apiData.replaceAll("[\\t\\n\\r]", " ").split("\\s+");
			}
			MainActivity.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(shouldAutoconnect) {
						ICSOpenVPNApplication.autoConnect = false;
						new Handler().postDelayed(new Runnable() {
							public void run() {
								startConnection();
								connectButton.setClickable(true);
							}
						}, 2000);
					}
				}
			});
		} else {
			MainActivity.connectionState = "No internet connection!";
			return;
		}
	}
	/**
	 * Each pass removes the first row's profile from the manager and rebuilds the list, until the
	 * manager is empty. Because it touches the list, it must run on the UI thread.
	 */
	public void clearProfiles() {
		profilesLoaded = false;
		while (profileManager().getProfiles().size() > 0) {
			if(!getListAdapter().isEmpty()) {
				VpnProfile p = (VpnProfile) getListAdapter().getItem(0);
				profileManager().remove(MainActivity.currentActivity, p);
			}
			refreshProfileList();
		}
	}

	/**
	 * Returns true on both paths. It opens FileSelect only when StorageHelper neither asks for the
	 * old chooser nor returns a null picker intent.
	 */
	public boolean ensureConfigFile() {
		if(StorageHelper.useOldFileChooser(getActivity()) || StorageHelper.getPickerIntent(getActivity(), StorageHelper.ConfigType.OVPN_CONFIG) == null) {
			return true;
		} else {
			openFileSelect();
			return true;
		}
	}

	/**
	 * Reached when the reconnect limit is hit, and skipped while a config update is running. It
	 * builds requestReason from the last state plus suffixes, then stops the VPN. The first
	 * failure shows a retry dialog. A second failure, with failureCount already above 0, clears
	 * the stored server line and requests a new config if the ping check passes, or shows a toast
	 * if it does not.
	 */
	void handleReconnectFailure() {
		if(updatingConfig) {
			return;
		}

		SplashActivity.requestReason = VpnManager.lastState;
		if(ICSOpenVPNApplication.prefs.getString("status", "").equals("connected")) {
			SplashActivity.requestReason = SplashActivity.requestReason + "_rehit_from_connected_state";
		}
		if(!ICSOpenVPNApplication.prefs.getString("serverIPUDP", "").equals(ICSOpenVPNApplication.prefs.getString("serverDetails", ""))) {
			SplashActivity.requestReason = SplashActivity.requestReason + "_rehit_server_not_connected";
		}

		SharedPreferences.Editor editor = MainActivity.prefs.edit();
		if(vpnService != null) {
			try {
				vpnService.stopVpn(false);
				editor.putString("disconnectCause", "statusChecker");
				editor.commit();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if(failureCount > 0) {
			reconnectCount = 0;
			failureCount = 0;
			if(isPingReachable()) {
				updatingConfig = true;
				String dataIPUDP = ICSOpenVPNApplication.prefs.getString("serverIPUDP", "");
				dataIPUDP = dataIPUDP.replaceAll("\\n", "");
				String[] ipArray = dataIPUDP.split("\\s+");
				// Keeps token 2 of the old line, or the whole line if it has fewer than 3 tokens,
				// as serverHost; the next fetchServerConfig passes it to
				// SplashActivity.getServerData.
				serverHost = ipArray.length > 2 ? ipArray[2] : dataIPUDP;
				editor.putString("apiData", "");
				editor.putString("serverIPUDP", "");
				editor.commit();
				MainActivity.currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MainActivity.statusText.setText("Updating config...");
					}
				});
				requestConfigUpdate(false);
				return;
			}
			MainActivity.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MainActivity.currentActivity, "Something went wrong, please check your internet connection and try again.", Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		failureCount++;
		reconnectCount = 0;
		MainActivity.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MainActivity.currentActivity, "Something went wrong, please try again...", Toast.LENGTH_LONG).show();
					View view = LayoutInflater.from(MainActivity.currentActivity).inflate(R.layout.custom_dialog, null);
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.currentActivity);
					builder.setView(view);
					ImageView icon = view.findViewById(R.id.icon);
					LinearLayout headerLayout = view.findViewById(R.id.headerLayout);
					icon.setBackground(MainActivity.currentActivity.getDrawable(android.R.drawable.ic_dialog_alert));
					headerLayout.setBackground(MainActivity.currentActivity.getDrawable(R.drawable.dialog_header_bg));
					final AlertDialog dialog;
					{
						ImageView closeButton = view.findViewById(R.id.close_button);
						Button retryButton = view.findViewById(R.id.retry_button);
						retryButton.setBackground(MainActivity.currentActivity.getDrawable(R.drawable.retry_button_bg));
						TextView title = view.findViewById(R.id.title);
						TextView message = view.findViewById(R.id.message);
						dialog = builder.create();
						dialog.setCancelable(false);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						title.setText("Connection Failed!");
						title.setTextColor(Color.WHITE);
						message.setText("");
						retryButton.setText("Try Again");
						dialog.show();
						// The free timer is told about the failure only when "freeTimeEnable" is
						// exactly "timer".
						if(ICSOpenVPNApplication.prefs.getString("freeTimeEnable", "false").equals("timer")) {
							MainActivity.freeTimer.onConnectionFailed();
						}
						closeButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						retryButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// Retrying starts a new connection and puts the button in the
								// connected pose before the dialog closes.
								connectWithCooldown();
								connectButton.setProgress(0.5f);
								connectSucceeded = true;
								dialog.dismiss();
							}
						});
					}
			}
		});
	}

	/**
	 * Same refresh path as a second reconnect failure; the connection itself starts in
	 * ServerFetchTask.onPostExecute once the new config is stored.
	 */
	public void updateConfigAndConnect() {
		if(isPingReachable()) {
			updatingConfig = true;
			String dataIPUDP = ICSOpenVPNApplication.prefs.getString("serverIPUDP", "");
			dataIPUDP = dataIPUDP.replaceAll("\\n", "");
			String[] ipArray = dataIPUDP.split("\\s+");
			serverHost = ipArray.length > 2 ? ipArray[2] : dataIPUDP;
			MainActivity.prefsEditor.putString("apiData", "");
			MainActivity.prefsEditor.putString("serverIPUDP", "");
			MainActivity.prefsEditor.commit();
			MainActivity.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainActivity.statusText.setText("Updating config...");
				}
			});
			requestConfigUpdate(false);
			return;
		}
		MainActivity.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.currentActivity, "Something went wrong, please check your internet connection and try again.", Toast.LENGTH_LONG).show();
			}
		});
		return;
	}

	/**
	 * Ignores NOPROCESS, suppressed updates and states VpnManager cannot localize. With the
	 * default retry limit of 3, the first two RECONNECTING states raise the count to 1 and then 2;
	 * the third sees 2 == 3 - 1 and calls handleReconnectFailure. A CONNECTED state resets both
	 * counters.
	 */
	@Override
	public void onVpnStateChanged(String status, String reason, int resId, ConnectionStatus connectionStatus, Intent intent) {
		if(status.equals("NOPROCESS")) {
			return;
		}
		if(MainActivity.ignoreStatusUpdates) {
			return;
		}
		if(VpnManager.getLocalizedState(status) == R.string.unknown_state) {
			return;
		}

		if(status.equals("RECONNECTING")) {
			if(reconnectCount == getRetryLimit() - 1) {
				handleReconnectFailure();
				return;
			}
			reconnectCount++;
		} else if(status.equals("CONNECTED")) {
			reconnectCount = 0;
			failureCount = 0;
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fills the list once the host activity exists.
		refreshProfileList();
	}

	/**
	 * Result codes 1 and 2 are handled whatever the request was: 1 removes the selected row, and 2
	 * opens the edit dialog for the returned UUID. Since neither equals RESULT_OK, which is -1,
	 * the request-code branches below run only for successful results.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 1) {
			if(profileAdapter != null && selectedProfile != null) {
				profileAdapter.remove(selectedProfile);
			}
		} else if(resultCode == 2 && data != null) {
			String uuid = data.getStringExtra("net.zalvedor.profileUUID");
			VpnProfile editProfile = ProfileManager.find(MainActivity.currentActivity, uuid);
			if(editProfile != null) {
				showProfileDialog(editProfile);
			}
		}

		if(resultCode == Activity.RESULT_OK) {
			String uuid;
			if(requestCode == 92) {
				uuid = data.getStringExtra("net.zalvedor.profileUUID");
				VpnProfile copyProfile = ProfileManager.find(MainActivity.currentActivity, uuid);
				if(copyProfile != null) {
					ProfileManager.saveProfile(MainActivity.currentActivity, copyProfile);
					refreshProfileList();
					return;
				}
			} else if(requestCode == 43) {
				String toImport = data.getStringExtra("RESULT_PATH");
				if(toImport != null) {
					// A bare path from FileSelect is turned into a file-scheme Uri for the
					// converter.
					Uri uri = new Uri.Builder().path(toImport).scheme("file").build();
					convertConfig(uri);
					return;
				}
			} else if(requestCode == 231) {
				uuid = data.getStringExtra("net.zalvedor.profileUUID");
				if(profileAdapter != null) {
					profileAdapter.add(ProfileManager.find(MainActivity.currentActivity, uuid));
					// The adapter is set again so the list re-reads the view type count after the
					// added row.
					setListAdapter(profileAdapter);
				}
			} else if(requestCode == 392 && data != null) {
				Uri importUri = data.getData();
				convertConfig(importUri);
			}
		}

	}

	/**
	 * Registers for VPN states and relaxes StrictMode for this thread, so the blocking work called
	 * on it is not flagged. The first run, when tlsversion is "0", stores "1" and forces one
	 * reload; a certificate mismatch also forces a reload. The handler is created last, on the
	 * main thread.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		instance = this;

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		VpnManager.register(this);

		if(ICSOpenVPNApplication.prefs == null) {
			ICSOpenVPNApplication.prefs = ICSOpenVPNApplication.getAppContext().getSharedPreferences("MyPrefsVPN", Context.MODE_PRIVATE);
		}
		if(ICSOpenVPNApplication.prefs.getString("tlsversion", "0").equals("0")) {
			needsReload = true;
			MainActivity.prefsEditor.putString("tlsversion", "1");
			MainActivity.prefsEditor.commit();
		}

		String savedCertificate = ICSOpenVPNApplication.prefs.getString("savedCertificate", "CA35");
		String certificate = ICSOpenVPNApplication.prefs.getString("certificate", "CA35");
		if(!savedCertificate.equalsIgnoreCase(certificate)) {
			needsReload = true;
		}

		this.handler = new Handler();
	}

	/**
	 * Options menu is enabled in onCreate but nothing is added to it.
	 */
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	/**
	 * The button starts in the connected pose only when the service is bound and the status text
	 * reads "Connected"; otherwise it starts at 0.
	 */
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {
		View v = inflater.inflate(
				R.layout.fragment_server_list,
				container,
				false
		);

		connectButton =
				v.findViewById(R.id.globe_animation);

		if(vpnService != null && MainActivity.statusText.getText()
				.toString().equals("Connected")) {
			connectButton.setProgress(0.5f);
			connectSucceeded = true;
		} else {
			connectButton.setProgress(0f);
			connectSucceeded = false;
		}

		connectButton.setOnClickListener(new View.OnClickListener() {

			// Checks in this order: a connect already in progress, the connected status (which
			// disconnects), a disconnect in progress, an active network, whether the service is
			// available, and whether the profiles are ready.
			public void onClick(View clickedView) {
				if(MainActivity.connecting) {
					Toast.makeText(
							getActivity(),
							"Please wait, VPN connecting...",
							Toast.LENGTH_SHORT
					).show();
					return;
				}

				if(MainActivity.statusText.getText().toString()
						.equals(getString(R.string.status_connected))) {
					disconnect("disconnectButton");
				} else if(disconnecting) {
					Toast.makeText(
							getActivity(),
							"Please wait, VPN Disconnecting...",
							Toast.LENGTH_SHORT
					).show();
				} else {
					if(((ConnectivityManager)
							getActivity()
									.getSystemService(Context.CONNECTIVITY_SERVICE))
							.getActiveNetworkInfo() != null) {
						if(!SplashActivity.serviceUnavailable) {

							if(!isProfilesReady()) {
								// Setting autoConnect makes refreshTask, ServerLoadTask or
								// onResume click again once the profiles are ready.
								ICSOpenVPNApplication.autoConnect = true;
								loadServersIfNeeded();
								Toast.makeText(
										getActivity(),
										"Loading servers, please wait...",
										Toast.LENGTH_SHORT
								).show();
							} else {
								if(!connectSucceeded) {
									connectButton.setMinAndMaxProgress(0f, 0.5f);
									connectButton.playAnimation();
								}
								MainActivity.statusText.setText(
										"Preparing connection"
								);
								MainActivity.connectionState = "Preparing connection";

								MainActivity.progressLayout.setVisibility(View.VISIBLE);
								connectButton.setClickable(false);

								// The button stays unclickable until connectWithCooldown's own
								// three second timer re-enables it.
								handler.postDelayed(new Runnable() {
									public void run() {
										startConnectTimer();
									}
								}, 3000);
							}
						} else {
							MainActivity.currentActivity.runOnUiThread(new Runnable() {
								public void run() {
									AlertDialog.Builder builder =
											new AlertDialog.Builder(
													MainActivity.currentActivity
											);
									builder.setIcon(
											android.R.drawable.ic_dialog_alert
									);
									builder.setTitle("Service Unavailable");
									builder.setCancelable(false);
									builder.setMessage(
											"This service is currently unavailable."
									);
									builder.setPositiveButton(
											"Exit",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which
												) {
													MainActivity.currentActivity.finish();
													// Ends the whole process after finishing the
													// activity.
													System.exit(0);
												}
											}
									);
									if(!MainActivity.currentActivity.isFinishing()) {
										builder.show();
									}
								}
							});
						}
					} else {
						Toast.makeText(
								getActivity(),
								"Please check your internet connectio and try again.",
								Toast.LENGTH_SHORT
						).show();
					}
				}
			}
		});

		if(!(vpnService != null &&
				MainActivity.statusText.getText()
						.toString().equals("Connected"))) {
			// Polling is skipped when a connection is already up.
			loadServersIfNeeded();
		}

		return v;
	}

	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Removing the polling task keeps it from running against a destroyed fragment.
			handler.removeCallbacks(refreshTask);
		}
		VpnManager.unregister(this);
		MainActivity.currentActivity.overridePendingTransition(0, 0);
		requestedReconnect = false;
	}

	public void onPause() {
		super.onPause();
		// onResume binds again.
		MainActivity.currentActivity.unbindService(serviceConnection);
		MainActivity.currentActivity.overridePendingTransition(0, 0);
	}
	/**
	 * Binds the VPN service on every resume, matching the unbind in onPause. With no entries yet,
	 * it runs ServerLoadTask after one second if a list exists and stops there. Otherwise, when
	 * the manager's profile count covers the entries (14 tokens need 2 profiles) and the servers
	 * are loaded, it consumes autoConnect with a click; if not, it runs ServerLoadTask.
	 */
	public void onResume() {
		super.onResume();
		Intent intent = new Intent(MainActivity.currentActivity, OpenVPNService.class);
		intent.setAction("net.zalvedor.START_SERVICE");
		MainActivity.currentActivity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		MainActivity.currentActivity.overridePendingTransition(0, 0);

		Collection profiles = profileManager().getProfiles();
		if (serverEntries == null && MainActivity.currentActivity != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getListAdapter() != null) {
						new ServerLoadTask(MainActivity.currentActivity).execute();
					}
				}
			}, 1000);
			return;
		}

		if (profiles.size() >= serverEntries.length / 7 && serversLoaded) {
			if (MainActivity.selectedServer.length() > 0 && ICSOpenVPNApplication.autoConnect) {
				ICSOpenVPNApplication.autoConnect = false;
				connectButton.performClick();
			}
		} else if (getListAdapter() != null) {
			new ServerLoadTask(MainActivity.currentActivity).execute();
		}
	}

	public void onStop() {
		super.onStop();
		MainActivity.currentActivity.overridePendingTransition(0, 0);
	}

	/**
	 * onPreExecute runs on the UI thread, so clearing profiles for a pending reload happens before
	 * the background work reads the manager's profiles.
	 */
	public class ServerLoadTask extends AsyncTask<Void, Void, Void> {
		private Activity activity;

		public ServerLoadTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			if (needsReload) {
				clearProfiles();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				final Collection profiles = profileManager().getProfiles();

				// Since the last clause requires serverEntries to be null, this reduces to: not
				// loaded, no entries, and either no profiles or a pending reload. Tokens then come
				// from "apiData", or from the stored line when "apiData" is empty.
				if (!serversLoaded
						&& (profiles.isEmpty() || serverEntries != null || needsReload)
						&& serverEntries == null) {

					needsReload = false;
					apiRequested = true;

					String apiData = MainActivity.prefs.getString("apiData", "").length() == 0
							? getServerData(0)
							: MainActivity.prefs.getString("apiData", "");

					if (apiData.length() > 0) {
						serverEntries = apiData.replaceAll("[\\t\\n\\r]", " ").split("\\s+");
					} else {
						noServerData = true;
						serversLoaded = true;
						return null;
					}
				}

				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (serverEntries != null) {
								int profileCount = profiles.size();
								int expectedCount = serverEntries.length / 7;

								// Fewer profiles than entries / 7 marks the list invalid and may
								// open import. An exact match with no stored user rebuilds the
								// list and marks the servers loaded, but only once, because
								// noServerData is set.
								if (profileCount < expectedCount) {
									ensureConfigFile();
									serverListValid = false;
								} else {
									if (serverEntries != null && !serversLoaded && !noServerData &&
											profileCount == expectedCount &&
											MainActivity.prefs.getString("user", "").equals("")) {
										noServerData = true;
										refreshProfileList();
										serversLoaded = true;
									}
									if (MainActivity.selectedServer.length() > 0 && ICSOpenVPNApplication.autoConnect) {
										ICSOpenVPNApplication.autoConnect = false;
										connectButton.performClick();
									}
								}
							}
						}
					});
				}
			} catch (Exception e) {
				// Errors are printed and swallowed; onPostExecute still runs.
				System.out.println(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Marks "profile" true after every run, whatever the outcome.
			MainActivity.prefsEditor.putBoolean("profile", true);
			MainActivity.prefsEditor.commit();
		}
	}
	/**
	 * Orders profiles by name, with null profiles and null names first; equal names compare as 0,
	 * which is why refreshProfileList keeps only one row per name.
	 */
	static class ProfileComparator implements Comparator {
		public int compare(Object lhs, Object rhs) {
			return compareProfiles((VpnProfile) lhs, (VpnProfile) rhs);
		}

		public int compareProfiles(VpnProfile p1, VpnProfile p2) {
			if (p1 == p2)
				return 0;
			if (p1 == null)
				return -1;
			if (p2 == null)
				return 1;
			if (p1.name == null)
				return -1;
			if (p2.name == null)
				return 1;
			return p1.name.compareTo(p2.name);
		}

	}

	/**
	 * With no "pingURL" stored it reports reachable. Otherwise it sends a single ping and returns
	 * true only for exit code 0; any exception, including a host rejected by pingCommand, gives
	 * false.
	 */
	boolean isPingReachable() {
		String operatorUrl = ICSOpenVPNApplication.prefs.getString("pingURL", "");
		if(operatorUrl.length() > 0) {
			try {
				Process ping = Runtime.getRuntime().exec(pingCommand("1", operatorUrl));
				int exitVal = ping.waitFor();
				if(exitVal == 0) {
					return true;
				}
				return false;
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns an argument array so the host reaches ping as a single argument, without a shell. A
	 * blank host, or one that starts with "-" after trimming, is refused so it cannot be read as
	 * an option; " -f " becomes "-f" and throws.
	 */
	private static String[] pingCommand(String count, String host) {
		String target = host.trim();
		if(target.isEmpty() || target.startsWith("-")) {
			throw new IllegalArgumentException("Invalid ping host");
		}
		return new String[] { "ping", "-c", count, target };
	}

	/**
	 * Touches the button, so it must run on the UI thread; runConnectCallback posts it there. The
	 * button is blocked for 3 seconds while startConnection runs.
	 */
	public void connectWithCooldown() {
		connectButton.setClickable(false);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				connectButton.setClickable(true);
			}
		}, 3000);

		startConnection();
	}

	/**
	 * Records the "connectVPN" time and re-arms the one-shot connect guard. The ad timeout comes
	 * from "connect_timeout_ms", default 5000, and drops to 0 when the device's SDK level appears
	 * in the comma-separated exclude list; for example "29, 30" on SDK 30 gives 0. Non-numeric
	 * entries are skipped. The connection continues through the placement-1 ad callback when an ad
	 * exists, otherwise directly.
	 */
	void startConnectTimer() {
		MainActivity.prefsEditor.putString("connectVPN", formatTimestamp());
		MainActivity.prefsEditor.commit();

		connectInFlight.set(false);
		int connectTimeoutMs = Integer.parseInt(
				ICSOpenVPNApplication.prefs.getString("connect_timeout_ms", "5000")
		);

		String excludeSdkList = ICSOpenVPNApplication.prefs.getString(
				"connectAdTimeoutExcludeSdkList", ""
		);

		boolean excluded = false;

		if(!excludeSdkList.isEmpty()) {
			String[] sdkIds = excludeSdkList.split(",");
			for(String id : sdkIds) {
				id = id.trim();
				if(id.isEmpty()) continue;

				try {
					int sdk = Integer.parseInt(id);
					if(Build.VERSION.SDK_INT == sdk) {
						excluded = true;
						break;
					}
				} catch (NumberFormatException ignored) {}
			}
		}

		int finalTimeout = excluded ? 0 : connectTimeoutMs;
		connectPending = true;

		if(ICSOpenVPNApplication.adManager.hasPlacementAd(1)) {
			ICSOpenVPNApplication.adManager.showPlacementAd(
					MainActivity.currentActivity,
					1,
					this::runConnectCallback,
					finalTimeout
			);
		} else {
			runConnectCallback();
		}
	}

	/**
	 * Records the cause, re-arms the one-shot disconnect guard and marks the disconnect in
	 * progress. The placement-2 ad, if any, gets the "disconnect_timeout_ms" timeout, default
	 * 7000, before resetConnectionState stops the VPN.
	 */
	public void disconnect(String cause) {
		MainActivity.disconnectCause = cause;
		MainActivity.prefsEditor.putString("disconnectCause", cause);
		MainActivity.prefsEditor.commit();

		disconnectInFlight.set(false);
		MainActivity.currentActivity.runOnUiThread(() -> {
			MainActivity.statusText.setText("Disconnecting");
		});

		int disconnectTimeout = Integer.parseInt(
				ICSOpenVPNApplication.prefs.getString("disconnect_timeout_ms", "7000")
		);

		disconnecting = true;
		connectSucceeded = false;

		if (ICSOpenVPNApplication.adManager.hasPlacementAd(2)) {
			ICSOpenVPNApplication.adManager.showPlacementAd(MainActivity.currentActivity, 2, this::runDisconnectCallback, disconnectTimeout);
		} else {
			runDisconnectCallback();
		}
	}
}
