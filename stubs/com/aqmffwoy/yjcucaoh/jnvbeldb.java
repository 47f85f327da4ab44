// Stands in for the sign-in SDK's dialog error.
package com.aqmffwoy.yjcucaoh;

public class jnvbeldb extends Exception {
    public jnvbeldb(String message) {
        super(message);
    }
}
