/*
 * O2Response whose payload is an O2Oauth, as returned by oauth and activate.
 */
package de.beltarix.vimcar.o2login.connector.model;

public class O2OauthResponse extends O2Response<O2Oauth> {

}
