/*
 * Checks that profiles saved through the static save call survive a fresh load. A profile and a
 * renamed copy are saved, and the copy is removed through the shared instance. A separately built
 * manager then loads from the same application context and must return the kept profile with its
 * UUID, host, port and username, no copy, and exactly one profile.
 */
package net.zalvedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import model.VpnProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)

public class ProfileManagerTest {

    @Test
    public void savedProfilesSurviveAReloadAndRemovedOnesDoNot() {
        Context context = RuntimeEnvironment.getApplication();
        VpnProfile kept = new VpnProfile("Frankfurt");
        kept.host = "10.1.2.3";
        kept.port = 443;
        kept.username = "test";
        ProfileManager.saveProfile(context, kept);
        VpnProfile copy = kept.copy("Frankfurt 2");
        ProfileManager.saveProfile(context, copy);
        ProfileManager.getInstance(context).remove(context, copy);

        // A new manager is built here instead of reusing getInstance, so what is checked is only
        // what load reads back through the context.
        ProfileManager reloaded = new ProfileManager();
        reloaded.load(context);

        VpnProfile loaded = reloaded.findProfile("Frankfurt");
        assertEquals(kept.getUUID(), loaded.getUUID());
        assertEquals("10.1.2.3", loaded.host);
        assertEquals(443, loaded.port);
        assertEquals("test", loaded.username);
        assertNull(reloaded.findProfile("Frankfurt 2"));
        assertEquals(1, reloaded.getProfiles().size());
    }
}
