package de.beltarix.vimcar.register.dongle.connect;

/**
 * Bus event posted 2000 ms after a connect attempt, only while the fragment is still added.
 */
public class OnConnectScreenValidated
{
}
