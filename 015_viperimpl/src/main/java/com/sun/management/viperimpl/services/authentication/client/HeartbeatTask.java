/*
 * Timer task that, on each run, sends a "heartbeat" request carrying a message token from the
 * client security context to keep a session alive. It cancels itself when the session is not
 * established, the heartbeat period is not positive, or sending fails. The requester and context
 * are fixed at construction and never null.
 */
package com.sun.management.viperimpl.services.authentication.client;

import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.services.authentication.AuthenticationRequest;

import java.util.TimerTask;

/**
 * This class is a Timer task that periodically
 * sends heart beat messages to the server, to
 * keep a session alive.
 *
 *
 */
public class HeartbeatTask extends TimerTask {

    private AuthenticationRequest  requester;
    private ClientSecurityContext  csc;

    /**
     * Constructor:
     * @param client AuthenticationRequest that is used to send the message.
     * @param csc    ClientSecurityContext used to generate the message.
     * @exception IllegalArgumentException if client or csc are null
     */
    public HeartbeatTask(AuthenticationRequest client, ClientSecurityContext csc) {
        if (client == null || csc == null)
            throw new IllegalArgumentException("null parameter");
        this.requester = client;
        this.csc = csc;
    }

    /**
     * Method that gets called by the Timer to send the
     * heart beat message.
     */
    public void run() {
        // Defaults to cancelling, so every path that does not finish a send stops further runs.
        boolean terminate = true;
        // auth state 4: session established
        if (csc.getAuthState() == 4 &&
            csc.getHeartbeatPeriod() > 0) {
            try {
                requester.authRequest("heartbeat", csc.generateMessageToken(null));
                // Cleared only after authRequest returns, so an exception from token generation or
                // sending leaves the task set to cancel.
                terminate = false;
            } catch (Throwable t) {
                // Catching Throwable keeps any failure from reaching the timer; the task is then
                // cancelled rather than retried.
                Debug.trace("Authentication Client", Debug.ERROR, "Heart beat exception", t);
            }
        }
        if (terminate)
            cancel();
    }
}
