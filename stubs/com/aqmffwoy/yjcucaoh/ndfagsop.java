// Stands in for the sign-in SDK's request listener (the response text, or one of four failures).
package com.aqmffwoy.yjcucaoh;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public interface ndfagsop {
    void yjcucaoh(String response);

    void yjcucaoh(xstsxfer e, Object state);

    void yjcucaoh(FileNotFoundException e, Object state);

    void yjcucaoh(IOException e, Object state);

    void yjcucaoh(MalformedURLException e, Object state);
}
