package de.beltarix.vimcar.localstorage;

import de.beltarix.vimcar.localstorage.util.CrudStorage;
import de.beltarix.vimcar.model.Trip;

/**
 * The {@link TripsStorage} has to function as a simple
 * CRUD and a trip exists lookup.
 */
public interface TripsStorage extends CrudStorage<Trip> {

  boolean contains(Trip trip);
  /**
   * contains checks one trip, while tripExistsBetween checks for any trip bounded by t1 and t2.
   */
  boolean tripExistsBetween(Trip t1, Trip t2);
}
