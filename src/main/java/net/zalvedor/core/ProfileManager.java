/*
 * Keeps VpnProfiles in memory, keyed by UUID string in insertion order, backed by one serialized
 * file per profile named after its UUID with ".vp". getInstance creates the singleton and loads
 * the files once. saveProfile writes a file and then holds the profile, and remove drops both.
 * Instance methods are synchronized on the manager, and the static helpers lock that same object,
 * so every access to the map is serialized.
 */
package net.zalvedor.core;

import android.content.Context;

import model.VpnProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The profiles, kept on the device as one file each under files/profiles, so that they survive a
 * restart.
 */
public class ProfileManager {
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static ProfileManager instance;

    private final Map<String, VpnProfile> profiles = new LinkedHashMap<>();

    ProfileManager() {
    }

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
            instance.load(context);
        }
        return instance;
    }

    /** Reads the stored profiles; a profile already held keeps its instance. */
    public synchronized void load(Context context) {
        // listFiles returns null when the directory does not exist yet, which is the case before
        // the first save.
        File[] files = profileDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Each file is read on its own; an unreadable or non-profile file is printed and
            // skipped while the rest still load.
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                VpnProfile profile = (VpnProfile) in.readObject();
                // The key comes from the UUID inside the object, not from the file name.
                profiles.putIfAbsent(profile.getUUID().toString(), profile);
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /** Holds the profile; saveProfile stores it. */
    public synchronized void add(VpnProfile profile) {
        profiles.put(profile.getUUID().toString(), profile);
    }

    /**
     * A linear search: with duplicate names the first in insertion order wins, and a null name
     * matches nothing.
     */
    public synchronized VpnProfile findProfile(String name) {
        for (VpnProfile profile : profiles.values()) {
            if (profile.name != null && profile.name.equals(name)) {
                return profile;
            }
        }
        return null;
    }

    public synchronized Collection<VpnProfile> getProfiles() {
        // A copy, so callers can iterate without holding the lock while the map changes.
        return new ArrayList<>(profiles.values());
    }

    public synchronized void remove(Context context, VpnProfile profile) {
        profiles.remove(profile.getUUID().toString());
        // The result of delete is ignored, so a missing file is not an error.
        new File(profileDir(context), profile.getUUID() + ".vp").delete();
    }

    /** Stores the profile on the device and holds it. */
    public static void saveProfile(Context context, VpnProfile profile) {
        ProfileManager manager = getInstance(context);
        synchronized (manager) {
            File dir = profileDir(context);
            // Creates the directory on the first save.
            dir.mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, profile.getUUID() + ".vp")))) {
                out.writeObject(profile);
            } catch (IOException e) {
                // After a failed write the profile is still added below, so it works until the
                // process restarts but is not stored.
                e.printStackTrace();
            }
            manager.add(profile);
        }
    }

    public static VpnProfile find(Context context, String uuid) {
        ProfileManager manager = getInstance(context);
        synchronized (manager) {
            // A null uuid returns null without a map lookup.
            return uuid == null ? null : manager.profiles.get(uuid);
        }
    }

    private static File profileDir(Context context) {
        return new File(context.getFilesDir(), "profiles");
    }
}
