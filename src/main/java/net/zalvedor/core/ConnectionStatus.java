package net.zalvedor.core;

/**
 * How far a connection has got; VpnManager hands it to the listeners with every state.
 */
public enum ConnectionStatus {
    LEVEL_NOTCONNECTED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_CONNECTING_SERVER_REPLIED,
    LEVEL_CONNECTED,
    LEVEL_AUTH_FAILED,
    UNKNOWN_LEVEL
}
