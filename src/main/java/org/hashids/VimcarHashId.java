/*
 * Converts numbers to short codes and back through one shared Hashids instance, so encoding and
 * decoding use the same settings.
 */
package org.hashids;

public class VimcarHashId {
    // Length - 4
    // Alphabet - ABCDEFGHJKLMNPQRSTUVWXYZ1234567890
    private static final Hashids hid = new Hashids("SALT_PLACEHOLDER",4,"ABCDEFGHJKLMNPQRSTUVWXYZ1234567890");

    public static String encode(long number){
        return hid.encode(number);
    }

    public static long decode(String hashId) {        
        // Only the first decoded number is returned.
        return hid.decode(hashId)[0];               
    }

    public static void main(String args[]){        
        String hash="NRXN";
        // Prints a sample code beside its decoded number.
        System.out.println("hash "+hash+" userid "+decode(hash));
    }
}
