/*
 * Reads the content Uri as UTF-8 text, parses it line by line into a VpnProfile and saves it with
 * ProfileManager. parse walks the lines once: it hands each opening tag line to readBlock, which
 * consumes lines up to the matching close tag, and it keeps the port and protocol of the remote
 * line to apply after the loop. Every parse problem is thrown as an IOException, so a bad file and
 * a failed read end in the same toast and RESULT_CANCELED. The activity always finishes at once;
 * without the import action or a Uri it sets no result.
 */
package net.zalvedor.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import model.VpnProfile;
import net.zalvedor.R;
import net.zalvedor.core.ProfileManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Imports the .ovpn file of the data Uri (action ACTION_IMPORT) into a new profile and returns its
 * UUID in the extra net.zalvedor.profileUUID. A file that is no config shows an error and gives no
 * profile.
 */
public class ConfigConverter extends Activity {
    public static final String ACTION_IMPORT = "net.zalvedor.IMPORT_CONFIG";
    public static final String EXTRA_PROFILE_UUID = "net.zalvedor.profileUUID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (ACTION_IMPORT.equals(getIntent().getAction()) && uri != null) {
            // Try-with-resources closes the stream whether the parse succeeds or throws.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                VpnProfile profile = parse(profileName(uri), new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
                ProfileManager.saveProfile(this, profile);
                Intent result = new Intent();
                result.putExtra(EXTRA_PROFILE_UUID, profile.getUUID().toString());
                setResult(RESULT_OK, result);
            } catch (IOException e) {
                // The exception's message, such as "no remote in the config", goes into the
                // import_config_error string.
                Toast.makeText(this, getString(R.string.import_config_error, e.getMessage()), Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }

    private static String profileName(Uri uri) {
        String name = uri.getLastPathSegment();
        if (name == null) {
            return "";
        }
        // Keeps only the part after the last slash, for a last segment that still holds one.
        name = name.substring(name.lastIndexOf('/') + 1);
        // Example: "home.ovpn" gives "home", and ".ovpn" stays whole because its dot is at index
        // 0; a name with no dot is also kept whole.
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Reads the lines a profile needs to connect: remote, proto, port, auth-user-pass and the
     * inline ca, cert and key blocks; other options are skipped.
     */
    static VpnProfile parse(String name, BufferedReader reader) throws IOException {
        VpnProfile profile = new VpnProfile(name);
        String remotePort = null;
        String remoteProto = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # or ; are comments and are skipped.
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            // An opening tag is a whole line of lowercase letters and hyphens, such as <ca> or
            // <tls-auth>. readBlock consumes its body, so those lines never reach the option
            // switch; blocks other than ca, cert and key are read and dropped.
            if (line.matches("<[a-z-]+>")) {
                String tag = line.substring(1, line.length() - 1);
                String block = readBlock(reader, tag);
                if (tag.equals("ca")) {
                    profile.ca = block;
                } else if (tag.equals("cert")) {
                    profile.cert = block;
                } else if (tag.equals("key")) {
                    profile.key = block;
                }
                continue;
            }
            // Splits on runs of whitespace, so "remote HOST 443 tcp" gives the args remote, HOST,
            // 443 and tcp.
            String[] args = line.split("\\s+");
            switch (args[0]) {
                case "remote":
                    // Only the first remote line counts; later remote lines are skipped.
                    if (profile.host == null) {
                        if (args.length < 2) {
                            throw new IOException("remote without a host");
                        }
                        profile.host = args[1];
                        remotePort = args.length > 2 ? args[2] : null;
                        remoteProto = args.length > 3 ? args[3] : null;
                    }
                    break;
                case "port":
                    if (args.length > 1) {
                        // A port line outside 1 to 65535 fails the import even when the remote
                        // line gives a port later.
                        profile.port = parsePort(args[1]);
                    }
                    break;
                case "proto":
                    if (args.length > 1) {
                        profile.proto = args[1];
                    }
                    break;
                case "auth-user-pass":
                    profile.authUserPass = true;
                    break;
            }
        }
        // A config without any remote line gives no profile.
        if (profile.host == null) {
            throw new IOException("no remote in the config");
        }
        // The port and protocol on the remote line win over the port and proto lines.
        if (remotePort != null) {
            profile.port = parsePort(remotePort);
        }
        if (remoteProto != null) {
            profile.proto = remoteProto;
        }
        return profile;
    }

    private static String readBlock(BufferedReader reader, String tag) throws IOException {
        StringBuilder block = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // The close tag is matched after trimming. Body lines are kept untrimmed, each
            // followed by a newline, and a file that ends before the close tag fails the whole
            // import.
            if (line.trim().equals("</" + tag + ">")) {
                return block.toString();
            }
            block.append(line).append('\n');
        }
        throw new IOException("<" + tag + "> is not closed");
    }

    private static int parsePort(String value) throws IOException {
        try {
            int port = Integer.parseInt(value);
            // Accepts 1 through 65535; "0", "70000" and "abc" all end in the same "bad port"
            // IOException.
            if (port > 0 && port < 65536) {
                return port;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new IOException("bad port " + value);
    }
}
