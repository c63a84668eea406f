/*
 * Declares three rx streams: updateLocalStorage emits Integer values, while initLocalStorage and
 * updateProfileUserAgent emit OkResult values.
 */
package de.beltarix.vimcar.interactors;

import de.beltarix.vimcar.serverconnector.OkResult;

import rx.Observable;

public interface DownloadManager {

  Observable<Integer> updateLocalStorage();
  Observable<OkResult> initLocalStorage();
  Observable<OkResult> updateProfileUserAgent();
}
