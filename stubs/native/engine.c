/* Stand-in for the native OpenVPN engine libraries that ICSOpenVPNApplication loads
 * (openvpn, osslutil, osslspeedtest, ovpnutil, ovpn3, ovpnexec). res.sh builds this empty unit
 * under each of those names so that System.loadLibrary finds them; the engine's work is done
 * in Java by stubs/openvpn/OpenVpnEngine.java. */
