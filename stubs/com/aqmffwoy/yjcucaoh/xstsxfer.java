// Stands in for the sign-in SDK's service error.
package com.aqmffwoy.yjcucaoh;

public class xstsxfer extends RuntimeException {
    public xstsxfer(String message) {
        super(message);
    }
}
