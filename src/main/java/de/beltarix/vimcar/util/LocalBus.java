/*
 * An Otto Bus that carries a process-wide unique id, taken from a shared counter when the bus is
 * constructed.
 */
package de.beltarix.vimcar.util;

import com.squareup.otto.Bus;

public class LocalBus extends Bus {

    private final int id;
    private static volatile int nextInt = 1;

    public LocalBus() {
        super();
        // The lock makes the read-and-increment atomic; volatile alone would not prevent two buses
        // getting the same id.
        synchronized (LocalBus.class) {
            this.id = nextInt++;
        }
    }

    public int getId() {
        return this.id;
    }
    
}
