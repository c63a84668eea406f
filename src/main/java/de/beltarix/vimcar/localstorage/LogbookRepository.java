package de.beltarix.vimcar.localstorage;

import de.beltarix.vimcar.model.Logbook;

import rx.Observable;

/**
 * Encapsulates storage of the Logbook
 */
public interface LogbookRepository {

  /**
   * Exposes the Logbook as an rx observable and as a blocking read, and lets callers replace it
   * whole.
   */
  Observable<Logbook> get();
  
  Logbook getBlocking();
  
  void replaceLogbook(Logbook newLogbook);
}
